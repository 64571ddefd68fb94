// Stand-in for the phone maker's SDK: start-up hook and the "more games" address.
// The address is a placeholder on this machine, not a vendor host.
public class Bootstrap {

    public static String url = "http://127.0.0.1/";

    public static void init() {
    }
}
