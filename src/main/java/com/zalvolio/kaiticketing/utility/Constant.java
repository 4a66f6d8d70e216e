/*
 * Builds each backend address once, when Code is first loaded, by appending a relative path to
 * SERVER, so every endpoint but the store link follows the kai.server property.
 */
package com.zalvolio.kaiticketing.utility;

/**
 * Backend addresses and the app's version code.
 */
public class Constant {

    /**
     * The addresses are computed in this class's static initializer, so setting kai.server after
     * Code has been touched changes none of them; set it before first use.
     */
    public static class Code {
        /** The version code that the server's current version is compared with. */
        public static final String VERSIONCODE = "1";

        /**
         * This one does not start with SERVER, so kai.server leaves it unchanged.
         */
        public static final String PlayStore = "market://details?id=com.zalvolio.kaiticketing";

        /** The backend's base address: the system property kai.server, else this machine. */
        public static final String SERVER = System.getProperty("kai.server", "http://localhost:8765/");

        public static final String GetConfig = SERVER + "config";
        public static final String PostLogin = SERVER + "login";
        public static final String RequestVerification = SERVER + "verification/request";
        public static final String PostVerification = SERVER + "verification";
        public static final String GetPromotional = SERVER + "promo";
        public static final String GetOrg = SERVER + "origination";
        public static final String GetDes = SERVER + "destination";
        public static final String GetSchedule = SERVER + "schedule";
        public static final String PostBooking = SERVER + "booking";
        public static final String GetBookingCode = SERVER + "booking/code";
        public static final String GetSeat = SERVER + "seat";
        public static final String PostSeat = SERVER + "seat/save";
        public static final String ChoicePaymentUrl = SERVER + "payment/methods";
        public static final String ChoicePaymentUrlRailink = SERVER + "payment/methods/railink";
        /**
         * Ends in a slash so a name can be appended directly after it.
         */
        public static final String imagePaymentUrl = SERVER + "payment/icon/";
        /**
         * BookingPaymentTest expects the payment screen to load this address with ?booking_code=
         * and &payment_method= parameters appended.
         */
        public static final String PaymentPage = SERVER + "payment/page";
        public static final String PostMemberEdit = SERVER + "member/edit";
        public static final String PostRefresh = SERVER + "member/refresh";
        public static final String PostChangePassword = SERVER + "member/password";
        public static final String GetNews = SERVER + "news";
    }
}
