// Stand-in for the clinic backend: the passport endpoints (login by SMS code, user info, register,
// password reset) of the stand-in.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/** Doctor accounts live in the table "doctors": {userId, phone, password (md5), name, sex, age, address, hospitalLevel, medicalOrderPassword (md5)}. */
class PassportApi {
    static final int ERR_ACCOUNT = 1;
    static final int ERR_DUPLICATE = 2;
    static final int ERR_CODE = 7;

    private final BackendData data;

    private PassportApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        PassportApi api = new PassportApi(s.data());
        s.post("/passport/v1/doctor/login", false, api::login);
        s.post("/passport/v1/doctor/login/verify", false, api::loginVerify);
        s.get("/passport/v1/user/info", true, api::userInfo);
        s.post("/passport/v1/verifyCode", false, api::verifyCode);
        s.post("/passport/v1/user/register", false, api::registerUser);
        s.post("/passport/v1/user/resetPassword", false, api::resetPassword);
        s.post("/wenzhen-api/v1/doctor/send/medicalOrderPassword", true, api::sendOrderPasswordCode);
        s.post("/wenzhen-api/v1/doctor/reset/medicalOrderPassword", true, api::resetOrderPassword);
    }

    /** Step 1 of the login: a known doctor phone gets an SMS code. The reply has the shape of model HuayiLogin. */
    JsonElement login(Request req) {
        String account = req.param("account");
        if (data.find("doctors", "phone", account) == null) {
            return fail(ERR_ACCOUNT, "账号不存在");
        }
        data.sendCode(account);
        JsonObject verification = new JsonObject();
        verification.addProperty("description", "验证码已发送至" + mask(account));
        JsonObject d = new JsonObject();
        d.add("verification", verification);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", "验证码已发送");
        reply.add("data", d);
        return reply;
    }

    /** Step 2 of the login: the right code gives a token for the account. */
    JsonElement loginVerify(Request req) {
        String account = req.param("account");
        JsonObject doctor = data.find("doctors", "phone", account);
        if (doctor == null) {
            return fail(ERR_ACCOUNT, "账号不存在");
        }
        if (!data.useCode(account, req.param("authcode"))) {
            return fail(ERR_CODE, "验证码有误");
        }
        String userId = BackendData.text(doctor, "userId");
        JsonObject d = new JsonObject();
        d.addProperty("token", data.issueToken(userId));
        d.addProperty("userId", userId);
        return ok("登录成功", d);
    }

    JsonElement userInfo(Request req) {
        JsonObject doctor = data.find("doctors", "userId", req.userId());
        if (doctor == null) {
            return fail(ERR_ACCOUNT, "账号不存在");
        }
        JsonObject d = new JsonObject();
        for (String field : new String[]{"name", "sex", "age", "address", "hospitalLevel"}) {
            d.add(field, doctor.get(field));
        }
        return ok(d);
    }

    /** Sends a code to any phone (register, password reset, phone change). */
    JsonElement verifyCode(Request req) {
        String phone = req.param("phone");
        if (phone == null || phone.isEmpty()) {
            return fail(ERR_ACCOUNT, "手机号不能为空");
        }
        data.sendCode(phone);
        return ok("验证码已发送", null);
    }

    JsonElement registerUser(Request req) {
        String phone = req.param("phone");
        if (!data.useCode(phone, req.param("authcode"))) {
            return fail(ERR_CODE, "验证码有误");
        }
        if (data.find("doctors", "phone", phone) != null) {
            return fail(ERR_DUPLICATE, "手机(用户名)重复");
        }
        JsonObject doctor = new JsonObject();
        doctor.addProperty("userId", data.newId("d-"));
        doctor.addProperty("phone", phone);
        doctor.addProperty("password", req.param("password"));
        doctor.addProperty("role", req.param("role"));
        doctor.addProperty("name", req.param("name", phone));
        for (String field : new String[]{"sex", "age", "address", "hospitalLevel"}) {
            doctor.addProperty(field, "");
        }
        data.table("doctors").add(doctor);
        return ok("注册成功", null);
    }

    JsonElement resetPassword(Request req) {
        String phone = req.param("phone");
        if (!data.useCode(phone, req.param("authcode"))) {
            return fail(ERR_CODE, "验证码有误");
        }
        JsonObject doctor = data.find("doctors", "phone", phone);
        if (doctor == null) {
            return fail(ERR_ACCOUNT, "账号不存在");
        }
        doctor.addProperty("password", req.param("newPassword"));
        return ok("密码重置成功", null);
    }

    /** The signed-in doctor's phone gets a code for a new medical-order password. */
    JsonElement sendOrderPasswordCode(Request req) {
        data.sendCode(BackendData.text(data.find("doctors", "userId", req.userId()), "phone"));
        return ok("验证码已发送", null);
    }

    /** form verify (the code), password (md5): stored as the doctor's "medicalOrderPassword". */
    JsonElement resetOrderPassword(Request req) {
        JsonObject doctor = data.find("doctors", "userId", req.userId());
        if (!data.useCode(BackendData.text(doctor, "phone"), req.param("verify"))) {
            return fail(ERR_CODE, "验证码有误");
        }
        doctor.addProperty("medicalOrderPassword", req.param("password"));
        return ok("重置成功", null);
    }

    /** 13800000001 → 1380****001 */
    static String mask(String phone) {
        return phone.length() < 8 ? phone : phone.substring(0, 4) + "****" + phone.substring(phone.length() - 3);
    }
}
