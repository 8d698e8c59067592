// Stand-in for the merchant backend's payment-password endpoints (part of the backend stand-in, see
// BackendServer): set, change and reset the wallet password (reset needs the SMS code this stand-in
// "sends"; no SMS leaves, the code is kept and lastSmsCode returns it), paying an order from the wallet with the password, and switching
// password-free payment on and off with its daily count. Passwords arrive encrypted by the app; the
// stand-in keeps and compares them as they arrive. Password-free state is written into the account
// (open_nopwd_pay, open_nopwd_num) so getuserinfo shows it.
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class WalletPwdEndpoints {

    /** The wallet password data of one backend. */
    static final class Wallet {
        String password;
        String smsCode;
        String authToken;
        int wrongTries;
    }

    static final int MAX_TRIES = 5;

    private static final Map<MerchantState, Wallet> WALLETS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());

    private WalletPwdEndpoints() {}

    /** Whether a payment password is set on this backend (for the wallet info's is_has_pwd). */
    public static boolean hasPassword(MerchantState state) {
        Wallet wallet = WALLETS.get(state);
        synchronized (state) {
            return wallet != null && wallet.password != null;
        }
    }

    /** Gives this backend's wallet a password, as the app sends it (encrypted). */
    public static void setPassword(MerchantState state, String encrypted) {
        Wallet wallet = WALLETS.get(state);
        synchronized (state) {
            wallet.password = encrypted;
            wallet.wrongTries = 0;
            state.account.put("is_has_pwd", 1);
        }
    }

    /** Starts this backend's wallet over without a password (as for a new account). */
    public static void clearPassword(MerchantState state) {
        Wallet wallet = WALLETS.get(state);
        synchronized (state) {
            if (wallet != null) {
                wallet.password = null;
                wallet.wrongTries = 0;
            }
            state.account.put("is_has_pwd", 0);
        }
    }

    /** The last SMS code the reset flow was sent, or null. */
    public static String lastSmsCode(MerchantState state) {
        Wallet wallet = WALLETS.get(state);
        synchronized (state) {
            return wallet == null ? null : wallet.smsCode;
        }
    }

    static void register(BackendServer server) {
        MerchantState state = server.state;
        Wallet wallet = new Wallet();
        WALLETS.put(state, wallet);

        // Set the password (customer, individual, KA paths): only when none is set yet.
        BackendServer.Endpoint set = (request, session) -> {
            String pwd = required(request, "user_pwd", "请输入支付密码");
            synchronized (state) {
                if (wallet.password != null) throw new BackendServer.ApiError(301001, "支付密码已设置");
                wallet.password = pwd;
                wallet.wrongTries = 0;
                state.account.put("is_has_pwd", 1);
            }
            return true;
        };
        server.route("/crm/mobile/wallet/setwalletpwd", set);
        server.route("/crm/mobile/individual/setwalletpwd", set);
        server.route("/crm/mobile/common/setwalletpassword", set);

        // Change it: the old password must match.
        BackendServer.Endpoint modify = (request, session) -> {
            String oldPwd = required(request, "old_pwd", "请输入原支付密码");
            String newPwd = required(request, "new_pwd", "请输入新支付密码");
            synchronized (state) {
                if (wallet.password == null) throw new BackendServer.ApiError(301002, "请先设置支付密码");
                if (!wallet.password.equals(oldPwd)) throw new BackendServer.ApiError(301003, "原支付密码错误");
                wallet.password = newPwd;
                wallet.wrongTries = 0;
            }
            return true;
        };
        server.route("/crm/mobile/wallet/resetwalletpwd", modify);
        server.route("/crm/mobile/individual/resetwalletpwd", modify);
        server.route("/crm/mobile/common/modifypassword", modify);

        // The SMS code for a reset, "sent" to the account's phone.
        BackendServer.Endpoint smsCode = (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (state) {
                wallet.smsCode = String.format("%06d", (int) (SERIAL.incrementAndGet() % 1000000));
            }
            Object phone = state.account.get("account_phone");
            result.put("mobile", mask(phone == null ? "" : String.valueOf(phone)));
            return result;
        };
        server.route("/crm/mobile/wallet/getcode", smsCode);
        server.route("/crm/mobile/individual/getcode", smsCode);
        server.route("/crm/mobile/common/getwalletcode", smsCode);

        // Reset with the SMS code.
        BackendServer.Endpoint forget = (request, session) -> {
            String code = required(request, "code", "请输入验证码");
            String newPwd = required(request, "new_pwd", "请输入新支付密码");
            synchronized (state) {
                if (wallet.smsCode == null || !wallet.smsCode.equals(code)) {
                    throw new BackendServer.ApiError(301004, "验证码错误");
                }
                wallet.smsCode = null;
                wallet.password = newPwd;
                wallet.wrongTries = 0;
            }
            return true;
        };
        server.route("/crm/mobile/wallet/forgetwalletpwd", forget);
        server.route("/crm/mobile/individual/forgetwalletpwd", forget);
        server.route("/crm/mobile/common/forgetpassword", forget);

        // Pay an order from the wallet. With the right password the order is paid; pay_type 2 with
        // a public key also opens password-free payment and answers its token. A wrong password is
        // answered unpaid with the tries left. An empty password pays only when password-free
        // payment is on.
        BackendServer.Endpoint pay = (request, session) -> {
            String pwd = request.param("wallet_pwd");
            String payType = request.param("pay_type");
            String pubKey = request.param("paypubkey");
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (state) {
                if (wallet.password == null) throw new BackendServer.ApiError(301002, "请先设置支付密码");
                boolean free = (pwd == null || pwd.isEmpty()) && "1".equals(state.account.get("open_nopwd_pay"));
                if (!free && wallet.wrongTries >= MAX_TRIES) {
                    throw new BackendServer.ApiError(301005, "支付密码错误次数过多，请重置支付密码");
                }
                if (!free && !wallet.password.equals(pwd)) {
                    wallet.wrongTries++;
                    Map<String, Object> failInfo = new LinkedHashMap<>();
                    failInfo.put("fail_no", 100);
                    failInfo.put("fail_message", "支付密码错误，还可以输入" + (MAX_TRIES - wallet.wrongTries) + "次");
                    result.put("is_success", 0);
                    result.put("fail_info", failInfo);
                    result.put("pay_order_id", "");
                    return result;
                }
                wallet.wrongTries = 0;
                if ("2".equals(payType) && pubKey != null && !pubKey.isEmpty()) {
                    wallet.authToken = "freepwd-" + SERIAL.incrementAndGet();
                    state.account.put("open_nopwd_pay", "1");
                    result.put("SFTC_OAUTH_FREEPWD", wallet.authToken);
                }
            }
            result.put("is_success", 1);
            result.put("pay_order_id", "W" + SERIAL.incrementAndGet());
            result.put("pay_url", "");
            return result;
        };
        server.route("/crm/mobile/wallet/walletpayorder", pay);
        server.route("/crm/mobile/individual/newwalletpayorder", pay);
        server.route("/crm/mobile/order/walletpayorder", pay);

        // Switch password-free payment on (with the password and the device's public key).
        BackendServer.Endpoint openFree = (request, session) -> {
            checkPassword(state, wallet, request.param("pwd"));
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (state) {
                wallet.authToken = "freepwd-" + SERIAL.incrementAndGet();
                state.account.put("open_nopwd_pay", "1");
                putCount(state, request.param("count_id"));
                result.put("SFTC_OAUTH_FREEPWD", wallet.authToken);
            }
            return result;
        };
        server.route("/crm/mobile/individual/authnopwd", openFree);
        server.route("/crm/mobile/common/openfreesecret", openFree);

        // Switch it off.
        BackendServer.Endpoint closeFree = (request, session) -> {
            checkPassword(state, wallet, request.param("pwd"));
            synchronized (state) {
                wallet.authToken = null;
                state.account.put("open_nopwd_pay", "0");
            }
            return finalResult(true);
        };
        server.route("/crm/mobile/individual/closenopwdpay", closeFree);
        server.route("/crm/mobile/common/closefreesecretpaynumlist", closeFree);

        // Change the daily count of password-free payments.
        BackendServer.Endpoint modifyCount = (request, session) -> {
            checkPassword(state, wallet, request.param("pwd"));
            synchronized (state) {
                putCount(state, request.param("count_id"));
            }
            return finalResult(true);
        };
        server.route("/crm/mobile/individual/modifynopwdpaynum", modifyCount);
        server.route("/crm/mobile/common/modifyfreesecretpaynumlist", modifyCount);
    }

    private static void checkPassword(MerchantState state, Wallet wallet, String pwd) {
        synchronized (state) {
            if (wallet.password == null) throw new BackendServer.ApiError(301002, "请先设置支付密码");
            if (!wallet.password.equals(pwd)) throw new BackendServer.ApiError(301006, "支付密码错误");
        }
    }

    /** Keeps the chosen count in the account's open_nopwd_num (count_id and its num, as the count list offers them). */
    private static void putCount(MerchantState state, String countId) {
        if (countId == null || countId.isEmpty()) return;
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("count_id", countId);
        count.put("num", WalletEndpoints.countNum(countId));
        state.account.put("open_nopwd_num", count);
    }

    private static Map<String, Object> finalResult(boolean value) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("final", value);
        return result;
    }

    private static String required(BackendServer.Received request, String name, String message) {
        String value = request.param(name);
        if (value == null || value.isEmpty()) throw new BackendServer.ApiError(1, message);
        return value;
    }

    private static String mask(String phone) {
        if (phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
