// Stand-in for the platforms' social sign-in SDKs (a game's social login, customer-service page and
// share): signs in one local user per sign-in type and keeps what is shared.
package social.signin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class SignInService {
    private static final HashMap<Integer, HashMap<String, String>> users = new HashMap<Integer, HashMap<String, String>>();
    public static final ArrayList<HashMap<String, String>> shared = new ArrayList<HashMap<String, String>>();

    public static synchronized HashMap<String, String> signIn(int type) {
        HashMap<String, String> user = users.get(type);
        if (user == null) {
            user = new HashMap<String, String>();
            user.put("openid", UUID.randomUUID().toString());
            user.put("nickname", "player" + type);
            users.put(type, user);
        }
        return new HashMap<String, String>(user);
    }

    public static void share(HashMap<String, String> params) {
        shared.add(params);
    }
}
