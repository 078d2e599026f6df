// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/push.php.
package invent.rtmart.backend;

/** push.php (API.md 10): keeps the device's push token on the merchant; logout forgets it. */
final class PushApi {

    private final State state;

    PushApi(Backend backend) {
        this.state = backend.state();
        backend.api("push", "reloadmerchanttoken", this::reloadmerchanttoken);
    }

    /** merchantID + merchantfirebasetoken; an empty token (none received yet) leaves the stored one. */
    private Reply reloadmerchanttoken(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        if (!r.has("merchantfirebasetoken")) {
            return Reply.fail("0002", "Token kosong");
        }
        m.pushToken = r.param("merchantfirebasetoken").trim();
        return Reply.ok("Token tersimpan");
    }
}
