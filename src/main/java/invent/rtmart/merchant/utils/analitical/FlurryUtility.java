/*
 * Sends app analytics events to Flurry. Each public static method except useProfile and
 * restockDetail builds a fresh map of string parameters under fixed key names and logs it with
 * FlurryAgent.logEvent under a fixed event name. useProfile tags later reporting with the
 * merchant's ID through setUserId. restockDetail forwards a caller-built map unchanged. The
 * methods share only the constant key and event names.
 */
package invent.rtmart.merchant.utils.analitical;

import com.flurry.android.FlurryAgent;

import invent.rtmart.merchant.models.UserModel;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtility {

    private static String MERCHANT_ID = "merchantId";
    private static String FILL_PRODUCT = "fillProduct";
    private static String REGISTER_SUCCESS = "registerSuccess";

    private static String ERROR_MESSAGE = "errorMessage";
    private static String REGISTER_FAILED = "registerFailed";

    private static String LOGIN_SUCCESS = "loginSucces";

    private static String LOGIN_FAILED = "loginFailed";

    private static String HOME_VISISTED = "homeVisited";

    private static String LOG_OUT = "logout";

    private static String RESTOCK_DETAIL = "restockDetail";
    private static String ORDER_ID_CUSTOMER = "orderCustomerId";

    private static String RESTOCK_STATUS = "restockStatus";
    private static String ORDER_ACTION = "orderAction";
    private static String CUSTOMER_ID = "customerId";

    /**
     * Calls user.getMerchantID() directly, so a null user throws NullPointerException before
     * anything reaches Flurry.
     */
    public static void useProfile(UserModel user){
        FlurryAgent.setUserId(user.getMerchantID());
    }

    /**
     * Both values go into one event; a null argument is stored as-is, since HashMap accepts null
     * values.
     */
    public static void registerSuccess(String merchantId, String fillProduct){
        HashMap<String,String> datas = createHash();
        datas.put(MERCHANT_ID, merchantId);
        datas.put(FILL_PRODUCT, fillProduct);
        FlurryAgent.logEvent(REGISTER_SUCCESS, datas);
    }

    public static void registerFailed(String errorMessage){
        HashMap<String,String> datas = createHash();
        datas.put(ERROR_MESSAGE, errorMessage);
        FlurryAgent.logEvent(REGISTER_FAILED, datas);
    }

    public static void loginSuccess(String merchantId){
        HashMap<String,String> datas = createHash();
        datas.put(MERCHANT_ID, merchantId);
        FlurryAgent.logEvent(LOGIN_SUCCESS, datas);
    }

    public static void loginFailed(String errorMessage){
        HashMap<String,String> datas = createHash();
        datas.put(ERROR_MESSAGE, errorMessage);
        FlurryAgent.logEvent(LOGIN_FAILED, datas);
    }

    public static void homeVisited(String merchantId){
        HashMap<String,String> datas = createHash();
        datas.put(MERCHANT_ID, merchantId);
        FlurryAgent.logEvent(HOME_VISISTED, datas);
    }

    public static void logout(String merchantId){
        HashMap<String,String> datas = createHash();
        datas.put(MERCHANT_ID, merchantId);
        FlurryAgent.logEvent(LOG_OUT, datas);
    }

    /**
     * The caller's map is logged as given, so its keys are not limited to the constants above.
     */
    public static void restockDetail(Map<String,String> datas){
        FlurryAgent.logEvent(RESTOCK_DETAIL, datas);
    }

    /**
     * The event is logged under RESTOCK_STATUS, so it appears as "restockStatus". The customer ID
     * is stored under the "orderCustomerId" key.
     */
    public static void responseOrder(String customerId, String orderAction){
        HashMap<String,String> datas = createHash();
        datas.put(ORDER_ACTION, orderAction);
        datas.put(ORDER_ID_CUSTOMER, customerId);
        FlurryAgent.logEvent(RESTOCK_STATUS, datas);
    }

    /**
     * Returns a new map on each call, so one event's parameters never leak into another event.
     */
    private static HashMap<String,String> createHash(){
        return new HashMap<>();
    }
}
