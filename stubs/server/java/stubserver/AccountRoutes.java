// Stand-in for the app's backend server (not the real one): the account calls of the sign-in
// screens. A password reset and a verification email are recorded on the user (no mail is sent);
// a social account is linked to the signed-in user; PATCH users/{userId} changes the name, the
// email (which then needs verifying again) or the password; POST feedback is kept. Answers are
// computed from State.
package stubserver;

import com.google.gson.JsonObject;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "users/password-reset", AccountRoutes::passwordReset);
        r.add("POST", "send-verification-email", AccountRoutes::sendVerification);
        r.add("POST", "users/self/add-account", AccountRoutes::addAccount);
        r.add("PATCH", "users/{userId}", AccountRoutes::updateUser);
        r.add("PATCH", "users/{userId}/password", AccountRoutes::updatePassword);
        r.add("POST", "feedback", AccountRoutes::feedback);
    }

    /**
     * Form fields uid (the item it is about, if any), details, type (e.g. SIGN_UP_FAILED, sent by
     * the register-limit dialog before sign-in), meta (JSON text). Kept in State. Feedback: {"result": true}.
     */
    static Object feedback(Call c) {
        String details = c.form.get("details"), type = c.form.get("type");
        if ((details == null || details.isBlank()) && (type == null || type.isBlank())) {
            throw new ApiError(400, 5000, "Nothing to send");
        }
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"uid", "details", "type", "meta"}) entry.addProperty(key, c.form.get(key));
        State.User u = c.user();
        entry.addProperty("userId", u == null ? 0 : u.id);
        entry.addProperty("at", c.state.now());
        c.state.feedback.add(entry);
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return o;
    }

    /**
     * Form field input: a username or an email. ForgotPasswordResponse: type EMAIL_SENT (the
     * account has an email), SOCIAL_LOGIN (it signs in through a social network); 400, errorCode
     * 5004 when no account matches, 5000 when the account has no email to send to.
     */
    static Object passwordReset(Call c) {
        String input = c.form.getOrDefault("input", "").trim();
        if (input.isEmpty()) throw new ApiError(400, 5000, "Enter your username or email");
        State.User u = c.state.userByName(input);
        if (u == null) throw new ApiError(400, 5004, "No account with this username or email");
        JsonObject o = new JsonObject();
        if (!"plain".equals(u.signedUpVia) && !"dummy".equals(u.signedUpVia)) {
            o.addProperty("type", "SOCIAL_LOGIN");
            o.addProperty("msg", "This account signs in with " + u.signedUpVia);
            return o;
        }
        if (u.email == null) throw new ApiError(400, 5000, "This account has no email address");
        u.passwordResetSentAt = System.currentTimeMillis();
        o.addProperty("type", "EMAIL_SENT");
        o.addProperty("msg", "We sent a link to reset your password to " + u.email);
        return o;
    }

    /** The signed-in user's email gets a verification link (recorded): 400 when it has no email or it is verified. */
    static Object sendVerification(Call c) {
        State.User u = c.requireUser();
        if (u.email == null) throw new ApiError(400, 5000, "Add an email address first");
        if (u.emailVerified) throw new ApiError(400, 5000, "Your email address is verified already");
        u.verificationSentAt = System.currentTimeMillis();
        return null;
    }

    /** Body AddSocialAccountRequest: type, token, ... The network is linked to the signed-in user, who counts as verified then. */
    static Object addAccount(Call c) {
        State.User u = c.requireUser();
        String type = c.str("type");
        if (type == null || type.isBlank()) throw new ApiError(400, 5000, "type is required");
        if (c.str("token") == null) throw new ApiError(400, 5000, "Sign-in with " + type + " did not give a token");
        for (State.User other : c.state.users.values()) {
            if (other != u && other.linkedAccounts.contains(type + ":" + c.str("token"))) {
                throw new ApiError(400, 5002, "This " + type + " account belongs to another user");
            }
        }
        u.linkedAccounts.add(type + ":" + c.str("token"));
        // The network vouches for the account: the app shows it as verified from now on
        u.emailVerified = true;
        return null;
    }

    /** Body UserUpdate: name, email (each optional). Only the user's own account; answers the User. */
    static Object updateUser(Call c) {
        State.User u = own(c);
        String name = c.str("name"), email = c.str("email");
        if (name != null) {
            name = name.trim();
            if (!name.matches("[A-Za-z0-9_.]{3,30}")) throw new ApiError(400, 5000, "The username must have 3 to 30 letters, digits, '_' or '.'");
            State.User holder = c.state.userByName(name);
            if (holder != null && holder != u) throw new ApiError(400, 5002, "This username is already taken");
            if (u.displayName == null || u.displayName.equals(u.userName)) u.displayName = name;
            u.userName = name;
        }
        if (email != null) {
            email = email.trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new ApiError(400, 5000, "The email address is not valid");
            State.User holder = c.state.userByName(email);
            if (holder != null && holder != u) throw new ApiError(400, 5002, "This email is already registered");
            if (!email.equalsIgnoreCase(u.email)) u.emailVerified = false;
            u.email = email;
        }
        return Json.user(c.state, u, u);
    }

    /** Body UserUpdate: oldPassword, newPassword. 400, errorCode 5003, when the old one is wrong. */
    static Object updatePassword(Call c) {
        State.User u = own(c);
        String oldPassword = c.str("oldPassword"), newPassword = c.str("newPassword");
        if (u.password != null && !u.password.equals(oldPassword)) throw new ApiError(400, 5003, "The current password is wrong");
        if (newPassword == null || newPassword.length() < 6) throw new ApiError(400, 5000, "The password must have at least 6 characters");
        u.password = newPassword;
        return Json.user(c.state, u, u);
    }

    private static State.User own(Call c) {
        State.User u = c.requireUser();
        if (c.intPath("userId") != u.id) throw new ApiError(403, 5005, "You can only change your own account");
        return u;
    }
}
