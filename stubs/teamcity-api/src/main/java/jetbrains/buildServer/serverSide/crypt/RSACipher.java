/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.serverSide.crypt;

/**
 * The host encrypts values it puts into web pages and decrypts what the browser sends back.
 * Here no browser takes part, so both directions hand the value on unchanged.
 */
public final class RSACipher {

    private RSACipher() {
    }

    public static String encryptDataForWeb(String data) {
        return data;
    }

    public static String decryptWebRequestData(String data) {
        return data;
    }
}
