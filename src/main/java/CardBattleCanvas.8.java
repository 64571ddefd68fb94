import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Holds the card-battle game state and its screens: key handling, image loading and release per
 * screen, save and load to the record store, and text and number drawing helpers.
 */
public final class CardBattleCanvas {
   private static boolean busy = false;
   public static boolean soundOn = false;
   private boolean freeCoinsGranted = false;
   private static boolean busy2 = false;
   private static String[] beautyNames;
   private static String[] buttonTexts;
   private static String[] rankNames;
   private static int cellWidth;
   private static byte[] saveData;
   private static byte[] codeValues;
   private int selectedHand;
   private PokerAi hand;
   private byte leadType;
   private boolean cannotPlay;
   public static Font font;
   public static int screenId;
   private GameCanvas canvas;
   private int returnScreen;
   private TileImage cardRenderer;
   private int[] handIndices;
   public static byte[] saveData2;
   private int bagCount = 0;
   private int balance = 0;
   public static int screenWidth;
   public static int screenHeight;
   private Image adImage;
   private Image adRightImage;
   private Image backgroundImage;
   private Image background;
   private Image hundredImage;
   private Image cardBackImage;
   private Image cardImage2;
   private Image effect1Image;
   private Image effect2Image;
   private Image effect3Image;
   private Image effectSprite;
   private Image groundImage;
   private Image glowImage;
   private Image frameImage;
   private Image imgNpc;
   private Image coinIcon;
   private Image borderImage;
   private Image imgFont;
   private Image[] cardImages;
   private Image imgShadow;
   private Image arrowImage;
   private Image cardImage;
   static Image titleImage;
   public static MusicPlayer bgMusic;
   private Image call1Image;
   private Image call2Image;
   private static int bestScore;
   private int winCount;
   private int loseCount;
   private int ammo;
   private int multiplier;
   private int difficulty;
   public static String playerName;
   private int[] playerScores;
   private int bidLevel;
   public static byte sfxMode;
   private boolean dirty;
   private Image bossImage;
   private Image footerImage;
   private static Image bannerImage;
   private static Image imgTileMask;
   private static Image backdrop;
   private static Image[] barImages;
   private static Image finishImage;
   private static Image arrowImage2;
   private static Image imgPanelLeft;
   private static Image imgPanelRight;
   private static Image[] cloudImages;
   private static Image[] cloudImages2;
   private static Image countImage;
   private static Image digitImage;
   private static Image bubbleLeft;
   private static Image bubbleRight;
   private static Image imgVignette;
   private static int[][][] levelData;
   public static int stage;
   public static SpriteSheet bombSprite;
   private static SpriteSheet bossData;
   private static SpriteSheet cancelItem;
   private static SpriteSheet extraSprite;
   public static int[] handCounts;
   private static boolean imagesLoaded;
   public static final String[] labels2;
   private static Image frameTiles;
   private static Image imgSoftKeyBar;
   private static int[] itemCounts;
   public static boolean[] cardFlags;
   public static int attackBonus;
   public static boolean gameOver2;
   public static int difficulty2;
   private static int comboTimer;
   public static boolean alert;
   public static byte roundState;
   private int fadeDir;
   public static byte difficulty3;
   public static byte cursor;
   private boolean canScroll;
   public static String assetPath;
   private static byte[] configBytes;
   private static boolean autoMode;
   private static byte configVersion;
   private static boolean confirmed;
   public static byte layout;
   private static int cardWidth;
   private static int cardHeight;
   private Image[] cardImages2;
   private Image[] cardBacks;
   private int saveVersion;
   static int bgVariant;

   /**
    * Key codes 1, 3, 50 and 52 move to the previous level and 2, 4, 54 and 56 to the next,
    * wrapping at both ends of levelData[0]; 5, 6 and 53 confirm; 7 goes back.
    */
   private void handleLevelKey(int key) {
      switch(key) {
      case 1:
      case 3:
      case 50:
      case 52:
         if(stage == 0) {
           stage = levelData[0].length - 1;
         } else {
           stage--;
         }
         break;
      case 2:
      case 4:
      case 54:
      case 56:
         if(stage == levelData[0].length - 1) {
           stage = 0;
         } else {
           stage++;
         }
         break;
      case 5:
      case 6:
      case 53:
         clearFlags();

         // Level 4 is exempt from the check on the last hand count and always goes to screen 62.
         if(handCounts[handCounts.length - 1] <= 0 && stage != 4) {
            openPanel();
         } else if(stage == 4) {
            screenId = 62;
         } else if(autoMode && !canAfford(1)) {
            beginPlay();
         } else if(!autoMode && isFirstPlayerOut()) {
           enqueueEvent();
         } else {
            int playLevel = fadeDir;
            // Level 3 reads its count at an offset shifted by difficulty3; for example with
            // difficulty3 2 it reads index 6 instead of 4.
            int handIndex = stage == 3?stage + 1 + difficulty3:stage + 1;
            // fadeDir holds the highest unlocked level here; a level above it, or one whose count
            // is zero, is refused with a message.
            if(stage <= playLevel && handCounts[handIndex] > 0) {

               if(canContinue()) {
                  refreshLayout();
               } else {
                  enterScreen(57);
                  returnScreen = 2;
               }

               // Levels 0 and 1 map to cursors 0 and 1; every later level shares cursor 2.
               if(stage < 2) {
                  cursor = (byte) stage;
               } else {
                  cursor = 2;
               }
            } else {
               // Logs index stage + 1 even on level 3, where the check used handIndex.
               System.out.println("money[handIndex]==>" + handCounts[stage + 1]);
               System.out.println("playLevel==>" + playLevel);
               if(stage > playLevel) {
                  setTitle("\u5173\u5361\u672a\u5f00\u542f\uff01");
               } else {
                  setTitle("\u8bf7\u9009\u62e9\u5176\u4ed6\u5173\u5361\uff01");
               }
            }
         }
         break;
      case 7:
         clearPlayImages();
         enterScreen(1);
      }

   }

   /**
    * Splits text into lines no wider than maxWidth in the current font, also breaking at every
    * newline.
    */
   public static String[] wrapText(String text, int maxWidth) {
      int startIdx = 0;
      int endIdx = 0;
      int lineWidth = 0;
      Vector lines = new Vector();
      // The added trailing newline makes the loop flush the last partial line without a separate
      // step after it.
      String paddedText = new StringBuffer().append(text).append('\n').toString();

      for(int i = 0; i < paddedText.length(); ++i) {
         lineWidth += font.charWidth(paddedText.charAt(i));
         // The character that reaches maxWidth ends the line and starts the next one, so it is
         // counted only in the following line.
         if(lineWidth >= maxWidth || paddedText.charAt(i) == '\n') {
            endIdx = i;
            if(screenId == 4) {
               // On screen 4 one more character is dropped from the end of each line; a line that
               // ends at its own start index would make the substring end before it begins and
               // throw.
               lines.addElement(new String(paddedText.substring(startIdx, endIdx - 1)));
            } else {
               lines.addElement(new String(paddedText.substring(startIdx, endIdx)));
            }

            startIdx = i;
            if(paddedText.charAt(i) == '\n') {
               // A newline is skipped, not carried into the next line; a width break keeps the
               // breaking character as the next line's first one.
               ++startIdx;
            }

            lineWidth = 0;
         }
      }

      String[] wrappedLines = new String[lines.size()];

      for(int i = 0; i < lines.size(); ++i) {
         wrappedLines[i] = (String)lines.elementAt(i);
      }

      return wrappedLines;
   }

   // Draws a region of the image with a transform; the source y offset is always 0.
   // N7610 and X800 devices use the Nokia DirectGraphics API instead of drawRegion.
   public static void drawRegionWithTransform(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY) {
      int top = 0;
      // Skips drawing when the image is null or the requested region does not fit, but the clip is
      // still reset below.
      if(image != null && width - srcX <= image.getWidth() && height - top <= image.getHeight()) {
         if(MainMidlet.appDescription.equals("N7610") || MainMidlet.appDescription.equals("X800")) {
            DirectGraphics d = DirectUtils.getDirectGraphics(graphics);
            switch(transform) {
            case 1:
               // DirectGraphics flips or rotates the whole image, so the destination is shifted so
               // the wanted region lands at destX, destY; anchor 20 is top-left.
               d.drawImage(image, destX - srcX, destY - (image.getHeight() - height - top), 20, 16384);
               break;
            case 2:
               d.drawImage(image, destX - (image.getWidth() - width - srcX), destY - top, 20, 8192);
               break;
            case 3:
               d.drawImage(image, destX - (image.getWidth() - width - srcX), destY - (image.getHeight() - height - top), 20, 180);
               break;
            case 4:
            default:
               d.drawImage(image, destX - srcX, destY - top, 20, 0);
               break;
            case 5:
               d.drawImage(image, destX - (image.getHeight() - height - top), destY - srcX, 20, 270);
               break;
            case 6:
               d.drawImage(image, destX - top, destY - (image.getWidth() - width - srcX), 20, 90);
            }
         } else {
            // The anchor passed is 0, which MIDP treats like top-left.
            graphics.drawRegion(image, srcX, top, width, height, transform, destX, destY, 0);
         }
      }

      // Always resets the clip to the full screen, discarding any clip the caller had set.
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Writes the whole game state as one record; dirty stays true while the write is in progress
    * and is cleared afterwards even if the write fails.
    */
   private void saveGame() {
      dirty = true;

      try {
         ByteArrayOutputStream e = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(e);
         out.writeInt(balance);
         out.writeInt(bagCount);
         out.writeInt(multiplier);
         out.writeInt(difficulty);
         out.writeInt(bestScore);
         out.writeInt(winCount);
         out.writeInt(loseCount);
         out.writeInt(ammo);
         out.writeInt(bidLevel);
         out.writeInt(saveVersion);
         out.writeBoolean(busy2);
         out.writeBoolean(freeCoinsGranted);

         int rms2;
         for(rms2 = 0; rms2 < 4; ++rms2) {
            out.writeInt(playerScores[rms2]);
         }

         for(rms2 = 0; rms2 < PokerAi.totalScores.length; ++rms2) {
            out.writeInt(PokerAi.totalScores[rms2]);
         }

         // writeUTF throws on a null playerName, which aborts the whole save through the catch
         // below.
         out.writeUTF(playerName);

         for(rms2 = 0; rms2 < handCounts.length; ++rms2) {
            out.writeInt(handCounts[rms2]);
         }

         for(rms2 = 0; rms2 < itemCounts.length; ++rms2) {
            out.writeInt(itemCounts[rms2]);
         }

         out.writeInt(difficulty2);
         out.writeInt(fadeDir);
         out.writeByte(roundState);
         out.writeByte(difficulty3);
         out.writeByte(configVersion);
         // Written raw with no length prefix, so loadGame depends on configBytes having a fixed
         // length.
         out.write(configBytes);
         out.writeBoolean(confirmed);
         out.writeBoolean(autoMode);
         RecordStore rms1;
         // The store keeps a single record: an existing store has record 1 overwritten, an empty
         // one gets its first record added, which becomes record 1.
         if((rms1 = RecordStore.openRecordStore("Landlord_abc", true)).getNumRecords() > 0) {
            rms1.setRecord(1, e.toByteArray(), 0, e.toByteArray().length);
         } else {
            rms1.addRecord(e.toByteArray(), 0, e.toByteArray().length);
         }

         out.close();
         e.close();
         rms1.closeRecordStore();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      dirty = false;
   }

   /**
    * Reads fields in exactly the order saveGame writes them; any change to one method's order or
    * field set must be mirrored in the other, or every later field is read from the wrong bytes.
    */
   private void loadGame(byte[] bytes) {
      try {
         ByteArrayInputStream e = new ByteArrayInputStream(bytes);
         DataInputStream in = new DataInputStream(e);
         balance = in.readInt();
         bagCount = in.readInt();
         multiplier = in.readInt();
         difficulty = in.readInt();
         bestScore = in.readInt();
         winCount = in.readInt();
         loseCount = in.readInt();
         ammo = in.readInt();
         bidLevel = in.readInt();
         saveVersion = in.readInt();
         busy2 = in.readBoolean();
         freeCoinsGranted = in.readBoolean();

         int i;
         for(i = 0; i < 4; ++i) {
            playerScores[i] = in.readInt();
         }

         for(i = 0; i < PokerAi.totalScores.length; ++i) {
            PokerAi.totalScores[i] = in.readInt();
         }

         playerName = in.readUTF();

         for(i = 0; i < handCounts.length; ++i) {
            handCounts[i] = in.readInt();
         }

         for(i = 0; i < itemCounts.length; ++i) {
            itemCounts[i] = in.readInt();
         }

         difficulty2 = in.readInt();
         fadeDir = in.readInt();
         roundState = in.readByte();
         difficulty3 = in.readByte();
         configVersion = in.readByte();
         // read fills configBytes from the stream, so configBytes must already have the same
         // length it had when the record was written.
         in.read(configBytes);
         confirmed = in.readBoolean();
         autoMode = in.readBoolean();
         in.close();
         e.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Stops and releases the music player, writes saveData2 to its own store, saves the game, then
    * quits the canvas.
    */
   private void exitGame() {
      if(bgMusic != null) {
         bgMusic.stop();
         MusicPlayer music;
         if((music = bgMusic).player != null) {
            try {
               // 400 is Player.STARTED
               if(music.player.getState() == 400) {
                  music.player.stop();
               }
               music.player.deallocate();
               music.player.close();
            } catch (Exception ex) {
               ;
            }
         }
      }

      try {
         RecordStore e;
         (e = RecordStore.openRecordStore("Landlord_new", true)).setRecord(1, saveData2, 0, saveData2.length);
         e.closeRecordStore();
      } catch (Exception ex) {
         ;
      }

      // Saving happens after the player is closed so the record-store write does not compete with
      // audio playback for resources.
      saveGame();
      canvas.quit();
   }

   /**
    * With sfxMode 2 the raw key code is looked up by absolute value in saveData and the matching
    * entry of codeValues is returned; otherwise codes -6/-21 become 6 and -7/-22 become 7.
    * Unmatched codes come back unchanged.
    */
   private static int mapCardValue(int value) {
      int i;
      if(sfxMode == 2) {
         value = Math.abs(value);

         for(i = 0; i < saveData.length; ++i) {
            if(value == saveData[i]) {
               return codeValues[i];
            }
         }
      } else {
         switch(value) {
         case -22:
         case -7:
            return 7;
         case -21:
         case -6:
            return 6;
         }
      }

      return value;
   }

   private void clearGameImages() {
      imagesLoaded = false;
      glowImage = null;
      frameImage = null;
      imgNpc = null;
      arrowImage2 = null;
      borderImage = null;
      coinIcon = null;
      imgFont = null;
      imgShadow = null;
   }

   private void loadGameImages() {
      releaseMenuImages();
      if(cardImage == null) {
         cardImage = loadImage(new StringBuffer().append(assetPath).append("/light.png").toString());
      }

      if(imgPanelRight == null) {
         imgPanelRight = loadImage(new StringBuffer().append(assetPath).append("/name_all.png").toString());
      }

      if(footerImage == null) {
         footerImage = loadImage(new StringBuffer().append(assetPath).append("/hand.png").toString());
      }

      if(cardBackImage == null) {
         cardBackImage = loadImage(new StringBuffer().append(assetPath).append("/cardBack.png").toString());
      }

      if(adImage == null) {
         adImage = loadImage(new StringBuffer().append(assetPath).append("/ad.png").toString());
      }

      if(adRightImage == null) {
         adRightImage = loadImage(new StringBuffer().append(assetPath).append("/adr.png").toString());
      }

      if(cardRenderer == null) {
         cardRenderer = new TileImage(loadImage(new StringBuffer().append(assetPath).append("/card.png").toString()), cardWidth, cardHeight);
      }

      if(call1Image == null) {
         call1Image = loadImage(new StringBuffer().append(assetPath).append("/call1.png").toString());
      }

      if(call2Image == null) {
         call2Image = loadImage(new StringBuffer().append(assetPath).append("/call2.png").toString());
      }

      if(bossImage == null) {
         bossImage = loadImage(new StringBuffer().append(assetPath).append("/boss.png").toString());
      }

      if(cardImage2 == null) {
         cardImage2 = loadImage(new StringBuffer().append(assetPath).append("/adu.png").toString());
      }

      if(effect1Image == null) {
         effect1Image = loadImage(new StringBuffer().append(assetPath).append("/et1.png").toString());
      }

      if(effect2Image == null) {
         effect2Image = loadImage(new StringBuffer().append(assetPath).append("/et2.png").toString());
      }

      if(effect3Image == null) {
         effect3Image = loadImage(new StringBuffer().append(assetPath).append("/et3.png").toString());
      }

      int i;
      int tempWidth;
      // Each slot i is filled only if some entry of handIndices equals i; slots with no match stay
      // null.
      if(cardImages == null) {
         cardImages = new Image[9];

         for(i = 0; i < cardImages.length; ++i) {
            for(tempWidth = 0; tempWidth < cardImages.length; ++tempWidth) {
               if(i == handIndices[tempWidth]) {
                  cardImages[i] = loadImage(new StringBuffer().append(assetPath).append("/").append(handIndices[tempWidth]).append("a.png").toString());
               }
            }
         }
      }

      // The background is reloaded on every call so a change of bgVariant takes effect.
      background = null;
      if(bgVariant == 1) {
         background = loadImage(new StringBuffer().append(assetPath).append("/bg1.png").toString());
      } else {
         background = loadImage(new StringBuffer().append(assetPath).append("/bg2.png").toString());
      }

      if(bubbleLeft == null) {
         if(MainMidlet.appDescription.equals("S700")) {
            bubbleLeft = loadImage(new StringBuffer().append(assetPath).append("/speek3.png").toString());
         } else {
            bubbleLeft = loadImage(new StringBuffer().append(assetPath).append("/speek1.png").toString());
         }
      }

      if(bubbleRight == null) {
         bubbleRight = loadImage(new StringBuffer().append(assetPath).append("/speek2.png").toString());
      }

      if(imgTileMask == null) {
         imgTileMask = loadImage(new StringBuffer().append(assetPath).append("/point.png").toString());
      }

      if(digitImage == null) {
         digitImage = loadImage(new StringBuffer().append(assetPath).append("/num2.png").toString());
      }

      if(imgVignette == null) {
         imgVignette = loadImage(new StringBuffer().append(assetPath).append("/on.png").toString());
      }

      if(arrowImage == null) {
         arrowImage = loadImage(new StringBuffer().append(assetPath).append("/call.png").toString());
      }

      if(effectSprite == null) {
         effectSprite = loadImage(new StringBuffer().append(assetPath).append("/pass.png").toString());
      }

      // The bomb sprite is loaded only for layouts below 4, and the dragon and three sprites only
      // for layouts 0 and 1, which also allow scrolling.
      if(layout < 4) {
         bombSprite = new SpriteSheet("/bomb.png", "/bomb.crd");
      }

      if(layout <= 1) {
         canScroll = true;
         bossData = new SpriteSheet("/dragon.png", "/dragon.crd");
         cancelItem = new SpriteSheet("/three.png", "/three.crd");
      } else {
         canScroll = false;
      }

      // Requests a collection after dropping the menu images and loading the game set, so both
      // sets are less likely to be held in memory at once.
      System.gc();
      imagesLoaded = true;
   }

   private void clearTableImages() {
      extraSprite = null;
      bossData = null;
      groundImage = null;

      // cardImages2 and cardBacks must be non-null here; their slots are emptied but the arrays
      // are kept.
      for (int i = 0; i < cardImages2.length; i++) {
         cardImages2[i] = null;
      }

      for (int i = 0; i < cardBacks.length; i++) {
         cardBacks[i] = null;
      }
   }

   private void releaseImages() {
      imagesLoaded = false;
      imgPanelRight = null;
      bubbleLeft = null;
      bubbleRight = null;
      cardBackImage = null;
      background = null;
      cardRenderer = null;
      call1Image = null;
      call2Image = null;
      bossImage = null;
      cardImage2 = null;
      effect1Image = null;
      effect2Image = null;
      effect3Image = null;
      arrowImage2 = null;
      imgFont = null;
      imgShadow = null;
      digitImage = null;
      imgVignette = null;
      arrowImage = null;
      effectSprite = null;
      cardImage = null;
      cardImages = null;
      bombSprite = null;
      bossData = null;
      cancelItem = null;
   }

   private void releaseMenuImages() {
      imagesLoaded = false;
      backgroundImage = null;
      bannerImage = null;
      cloudImages = null;
      hundredImage = null;
      System.gc();
   }

   private void loadMenuImages() {
      if(cloudImages == null) {
         cloudImages = new Image[3];
         cloudImages[0] = loadImage(new StringBuffer().append(assetPath).append("/cloud1.png").toString());
         cloudImages[1] = loadImage(new StringBuffer().append(assetPath).append("/cloud2.png").toString());
         cloudImages[2] = loadImage(new StringBuffer().append(assetPath).append("/cloud3.png").toString());
      }

      if(backgroundImage == null) {
         backgroundImage = loadImage(new StringBuffer().append(assetPath).append("/m.png").toString());
      }

      if(bannerImage == null) {
         bannerImage = loadImage(new StringBuffer().append(assetPath).append("/menuTXT.png").toString());
      }

      if(imgTileMask == null) {
         imgTileMask = loadImage(new StringBuffer().append(assetPath).append("/point.png").toString());
      }

      if(frameTiles == null) {
         frameTiles = loadImage(new StringBuffer().append(assetPath).append("/kk.png").toString());
      }

      if(imgSoftKeyBar == null) {
         imgSoftKeyBar = loadImage(new StringBuffer().append(assetPath).append("/kk1.png").toString());
      }

      if(hundredImage == null) {
         hundredImage = loadImage(new StringBuffer().append(assetPath).append("/100.png").toString());
      }

      imagesLoaded = true;
   }

   private static void loadPlayImages() {
      if(countImage == null) {
         countImage = loadImage(new StringBuffer().append(assetPath).append("/num.png").toString());
      }

      if(backdrop == null) {
         backdrop = loadImage(new StringBuffer().append(assetPath).append("/select.png").toString());
      }

      if(arrowImage2 == null) {
         arrowImage2 = loadImage(new StringBuffer().append(assetPath).append("/arrow.png").toString());
      }

      if(imgPanelLeft == null) {
         imgPanelLeft = loadImage(new StringBuffer().append(assetPath).append("/name.png").toString());
      }

      if(cloudImages2 == null) {
         cloudImages2 = new Image[3];
         cloudImages2[0] = loadImage(new StringBuffer().append(assetPath).append("/yun1.png").toString());
         cloudImages2[1] = loadImage(new StringBuffer().append(assetPath).append("/yun2.png").toString());
         cloudImages2[2] = loadImage(new StringBuffer().append(assetPath).append("/yun3.png").toString());
      }

      int i;
      if(barImages == null) {
         barImages = new Image[7];

         for(i = 0; i < barImages.length; ++i) {
            barImages[i] = loadImage(new StringBuffer().append(assetPath).append("/bar").append(i + 1).append(".png").toString());
         }
      }

      if(finishImage == null) {
         finishImage = loadImage(new StringBuffer().append(assetPath).append("/finish.png").toString());
      }

      imagesLoaded = true;
   }

   private static void clearPlayImages() {
      imagesLoaded = false;
      imgPanelLeft = null;
      barImages = null;
      backdrop = null;
      cloudImages2 = null;
      finishImage = null;
   }

   // Draws each character as a glyph cut from a horizontal strip starting at '0'.
   private static void drawNumberString(Graphics graphics, Image image, String text, int x, int y, int digitWidth, int spacing) {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();

      for(int nn = 0; nn < text.length(); ++nn) {
         // The hash code of a one-character string equals that character's code, so this is the
         // character value.
         int mm = text.substring(nn, nn + 1).hashCode();
         int i = nn * (digitWidth + spacing) + x;
         int j = y;
         switch(mm) {
         case 45:
         case 47:
         case 58:
         case 215:
            // '-', '/', ':' and the multiplication sign share the glyph after '9'
            mm = 58;
         default:
            // Falls through from the cases above, so 58 becomes glyph index 10.
            mm -= 48;
            graphics.setClip(i, j, digitWidth, image.getHeight());
            graphics.drawImage(image, i - mm * digitWidth, j, 20);
         }
      }

      // Restores the caller's clip, which the per-glyph clipping replaced.
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   // Picks a random card still held in the first hand and returns its name.
   private String getCardName() {
      String[] colors = new String[]{"\u65b9\u5757", "\u8349\u82b1", "\u7ea2\u6843", "\u9ed1\u6843"};
      // The name is built only for a card present in hands[0]; the index is also kept in
      // comboTimer.
      int i = randomInt(0, 53);

      if((hand.hands[0] >> i & 1L) > 0L) {

         if (i == 52) {
            comboTimer = i;
            return "\u5c0f\u738b";
         }

         if (i == 53) {
            comboTimer = i;
            return "\u5927\u738b";
         }

         int j;
         if((j = i / 4) <= 10)
            j += 3;
         else
            j -= 10;

         comboTimer = i;
         String j2 = new StringBuffer().append("").append(j).toString();
         switch (j) {
         case 1:
            j2 = "A";
            break;
         case 11:
            j2 = "J";
            break;
         case 12:
            j2 = "Q";
            break;
         case 13:
            j2 = "K";
         }

         String cardName;
         return cardName = colors[i % 4] + j2;
      } else
         return getCardName();
   }

   /**
    * Replaces only the first occurrence; a source without substring1 makes indexOf return -1 and
    * substring throws.
    */
   private static String replaceSubstring(String source, String substring1, String substring2) {
      int charIndx = source.indexOf(substring1);
      source = new StringBuffer().append(source.substring(0, charIndx)).append(substring2).append(source.substring(charIndx + substring1.length(), source.length())).toString();
      return source;
   }
}
