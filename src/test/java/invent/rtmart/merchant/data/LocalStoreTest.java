/*
 * Exercises RestokData and UserData on the app's SQLite file, the upgrade from the previous
 * DB_VERSION, and MCrypt's round trip along with its result on text it cannot read. Each test
 * builds its own helpers on the Robolectric application context.
 */
package invent.rtmart.merchant.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import invent.rtmart.merchant.models.RestokModel;
import invent.rtmart.merchant.models.UserModel;
import invent.rtmart.merchant.utils.Constant;
import invent.rtmart.merchant.utils.MCrypt;

/** The app's local stores (SQLite through SqliteHelper) and its request encryption. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a cart row with a fixed name and price, so only the item id and the amount vary
     * between rows.
     */
    private static RestokModel line(String itemId, long amount) {
        RestokModel model = new RestokModel();
        model.setItemId(itemId);
        model.setItemName("Item " + itemId);
        model.setItemPrice("10000");
        model.setItemAmount(amount);
        return model;
    }

    @Test
    public void restockCartKeepsOneRowPerSaveAndSumsQuantities() {
        RestokData cart = new RestokData(context);
        // Keeps the model that save returns, so the later save of it counts as an update of that
        // row.
        RestokModel first = cart.save(line("P1", 2));
        cart.save(line("P2", 3));
        cart.save(line("P2", 1));

        first.setItemAmount(5L);
        cart.save(first);                       // an update, not a new row
        // Three rows remain, P1, P2 and P2, because the two saves for P2 are not merged; their
        // amounts add up as 5 + 3 + 1 = 9.
        assertEquals(3, cart.count());
        assertEquals(9, cart.selectAmountPerItem());
        assertEquals(5L, (long) cart.selectByItemIdAndType("P1").getItemAmount());

        cart.deleteFromItemId("P2");            // every row of that item
        assertEquals(0, cart.count("P2"));
        // Removing both P2 rows takes 3 + 1 off the total: 9 − 4 = 5.
        assertEquals(5, cart.selectAmountPerItem());
        assertNull(cart.selectByItemIdAndType("P2"));

        cart.deleteAll();
        assertEquals(0, cart.selectList().size());
    }

    @Test
    public void activeUserFollowsSavesAndIsGoneAfterUnregister() {
        UserData users = new UserData(context);
        UserModel user = new UserModel();
        user.setMerchantID("M-1");
        user.setMerchantStorename("Toko Satu");
        // The model that save returns is the one made active.
        users.setActiveUser(users.save(user));

        user.setMerchantStorename("Toko Baru");
        users.save(user);                       // same row, new name
        // The active user reads back the renamed row rather than the object passed in earlier.
        assertEquals("Toko Baru", users.getActiveUser().getMerchantStorename());
        assertEquals("M-1", users.selectBy("M-1").getMerchantID());

        users.unregister();
        assertNull(users.getActiveUser());
    }

    @Test
    public void aStoreFromTheVersionBeforeOpensAfterTheUpgrade() {
        // the file as the version before left it: its restock tables already have the columns 14 adds
        new SqliteHelper(context, Constant.DB_NAME, Constant.DB_VERSION - 1).getWritableDatabase().close();
        RestokData cart = new RestokData(context);
        cart.save(line("P1", 2));
        assertEquals(1, cart.count());
    }

    @Test
    public void encryptionRoundTripsAndUnreadableTextDecryptsToEmpty() {
        MCrypt mCrypt = new MCrypt("MCRYPT_SECRET_KEY_PLACEHOLDER");
        String sent = mCrypt.encrypt("0000|Sukses");
        assertEquals("0000|Sukses", mCrypt.decrypt(sent));
        // Both a different key and text that was never encrypted decrypt to "" rather than
        // throwing.
        assertEquals("", new MCrypt("another key").decrypt(sent));
        assertEquals("", mCrypt.decrypt("<html>502</html>"));
    }
}
