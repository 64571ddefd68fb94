// Stand-in for the SMS billing SDK. pay answers unpaid; only a test sets paid.
public class Billing {

    public static boolean paid;

    // "更多游戏" address, the same as Bootstrap's.
    public static String link = Bootstrap.url;

    public static boolean pay(int item) {
        return paid;
    }
}
