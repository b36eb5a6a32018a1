/*
 * Compares SysConfig.SPID with fixed identifier strings; the is methods call equals on the
 * literal, so a null SPID reads as no match there.
 */
package app.util2;

import com.sk.kfit.constant.SysConfig;

public class SpIds {
    public static boolean isSpId224(){
        return "224".equals(SysConfig.SPID);
    }

    public static boolean isSpId202(){
        return "202".equals(SysConfig.SPID);
    }

    public static boolean isSpId12140101(){
        return "12140101".equals(SysConfig.SPID);
    }

    public static boolean isSpId12123201(){
        return "12123201".equals(SysConfig.SPID);
    }

    /**
     * SPID 202 (Hisense), 12140101 and 12123201 pay through VipPaymentActivity; the other SPIDs through PaymentActivity.
     */
    public static boolean usesPaymentPage() {
        return !isSpId202() && !isSpId12140101() && !isSpId12123201();
    }

    /**
     * True for every SPID except the five listed, 212 included, which has no check of its own
     * above.
     */
    public static boolean isUnlistedSpId() {
        boolean isUnlisted;
        switch (SysConfig.SPID) {
            case "212":
            case "224":
            case "202":
            case "12140101":
            case "12123201":
                isUnlisted = false;
                break;
            default:
                isUnlisted = true;
                break;
        }
        return isUnlisted;
    }
}
