/*
 * Handles the two push callbacks by writing to local storage only; nothing is displayed here. A
 * refreshed token overwrites the one stored in shared preferences. Each incoming message becomes a
 * PushModel, stamped with the time it arrived and tagged with the merchant signed in at that
 * moment.
 */
package invent.rtmart.merchant;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import invent.rtmart.merchant.data.PushData;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.models.PushModel;

/**
 * Receives the pushes. A new token is kept under SP_TOKEN_PUSH, which the home tab sends with
 * reloadmerchanttoken; a message is stored unread for the signed-in merchant, where the dashboard
 * badge and the notification tab read it.
 */
public class MerchantMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        // Only the latest token is kept, because every call writes the same key.
        new SharedPrefManager(this).saveSPString(SharedPrefManager.SP_TOKEN_PUSH, token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        UserData userData = new UserData(this);
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        PushModel pushModel = new PushModel();
        // When no merchant is signed in, the message is still stored, with a null merchant ID.
        pushModel.setMerchantID(userData.getActiveUser() == null ? null : userData.getActiveUser().getMerchantID());
        pushModel.setPushID(remoteMessage.getMessageId());
        // A notification payload takes precedence; a data-only message falls back to its "title"
        // and "body" keys, which are null when absent.
        pushModel.setPushTitle(notification != null ? notification.getTitle() : remoteMessage.getData().get("title"));
        pushModel.setPushBody(notification != null ? notification.getBody() : remoteMessage.getData().get("body"));
        pushModel.setPushRead("0");
        // This is the local receive time, not the send time. Locale.ROOT keeps the formatted
        // digits and separators the same on every device.
        pushModel.setPushDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        new PushData(this).save(pushModel);
    }
}
