// Stand-in for the sign-in service (sign-in is not rebuilt): signing in always succeeds here.
package standin;

import com.bigmax.utils.AppConfig;

public final class SignIn {
    private SignIn() {
    }

    public static void signIn() {
        AppConfig.loggedIn = true;
    }
}
