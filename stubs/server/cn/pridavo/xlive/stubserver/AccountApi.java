// Stands in for the app's backend: account endpoints (SMS codes, register, log in, reset password,
// change name, upload avatar).
package cn.pridavo.xlive.stubserver;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Locale;
import java.util.Map;

class AccountApi extends Api {
    AccountApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("getSmsCode", this::getSmsCode);
        routes.put("getRegister", this::getRegister);
        routes.put("setLogin", this::setLogin);
        routes.put("getPassword", this::getPassword);
        routes.put("getName", this::getName);
        routes.put("getFace", this::getFace);
    }

    /** A name of 2 to 20 letters or CJK characters, without "测试" or "test". */
    static String nameProblem(String name) {
        if (name.isEmpty()) return "请输入姓名";
        if (!name.matches("[A-Za-z\\u4e00-\\u9fa5]{2,20}")) return "姓名为2-20位中文或字母";
        if (name.contains("测试") || name.toLowerCase(Locale.US).contains("test")) return "姓名不合法";
        return null;
    }

    static JsonObject userData(Store.User u) {
        return obj("user_id", u.user_id, "username", u.username, "mobile", u.mobile, "face", url(u.face));
    }

    JsonObject getSmsCode(Req r) {
        String mobile = r.text("mobile");
        int type = r.num("type", -1);
        if (!Store.isMobile(mobile)) return fail(10001, "手机号格式不正确");
        Store.User u = store.userByMobile(mobile);
        if (type == 0 && u != null) return fail(10002, "该手机号已注册");
        if ((type == 1 || type == 2) && u == null) return fail(10003, "该手机号未注册");
        if (type != 0 && type != 1 && type != 2 && type != 5) return fail(10004, "验证码类型错误");
        store.issueSms(mobile, type);
        return ok("验证码已发送", null);
    }

    JsonObject getRegister(Req r) {
        String name = r.text("realname"), mobile = r.text("mobile"), password = r.text("password");
        String problem = nameProblem(name);
        if (problem != null) return fail(10005, problem);
        if (!Store.isMobile(mobile)) return fail(10001, "手机号格式不正确");
        if (password.isEmpty()) return fail(10006, "请输入密码");
        if (store.userByMobile(mobile) != null) return fail(10002, "该手机号已注册");
        if (!store.checkSms(mobile, 0, r.str("smscode"))) return fail(10007, "验证码错误或已过期");
        store.addUser(mobile, password, name);
        return ok("注册成功", null);
    }

    JsonObject setLogin(Req r) {
        String mobile = r.text("mobile");
        int type = r.num("type", 1);
        Store.User u = store.userByMobile(mobile);
        if (u == null) return fail(10003, "该手机号未注册");
        if (type == 2) {
            if (!store.checkSms(mobile, 1, r.str("smscode"))) return fail(10007, "验证码错误或已过期");
        } else if (u.password.isEmpty() || !u.password.equalsIgnoreCase(r.text("password"))) {
            return fail(10008, "密码错误");
        }
        return ok("登录成功", userData(u));
    }

    JsonObject getPassword(Req r) {
        String mobile = r.text("mobile"), password = r.text("password");
        Store.User u = store.userByMobile(mobile);
        if (u == null) return fail(10003, "该手机号未注册");
        if (password.isEmpty()) return fail(10006, "请输入密码");
        if (!store.checkSms(mobile, 2, r.str("smscode"))) return fail(10007, "验证码错误或已过期");
        u.password = password.toLowerCase(Locale.US);
        return ok("密码修改成功", null);
    }

    JsonObject getName(Req r) {
        Store.User u = store.user(r.userId("userId", "user_id"));
        if (u == null) return fail(10009, "用户不存在");
        String name = r.text("userName");
        String problem = nameProblem(name);
        if (problem != null) return fail(10005, problem);
        u.username = name;
        return ok("修改成功", null);
    }

    /** The avatar arrives as Base64 text in the form field img (a data: prefix is allowed). */
    JsonObject getFace(Req r) {
        Store.User u = store.user(r.userId("userId", "user_id"));
        if (u == null) return fail(10009, "用户不存在");
        byte[] bytes = image(r.text("img"));
        if (bytes == null) return fail(10010, "图片数据无效");
        u.face = store.saveUpload("face", isJpeg(bytes) ? "jpg" : "png", bytes);
        return ok("上传成功", obj("face", url(u.face)));
    }

    static boolean isJpeg(byte[] b) {
        return b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
    }

    /** Base64 picture data (standard or URL-safe alphabet) to bytes; null unless it is a PNG or JPEG. */
    static byte[] image(String text) {
        String s = text;
        int comma = s.indexOf("base64,");
        if (comma >= 0) s = s.substring(comma + 7);
        s = s.replaceAll("\\s", "");
        if (s.isEmpty()) return null;
        byte[] b;
        try {
            b = s.indexOf('-') >= 0 || s.indexOf('_') >= 0 ? Base64.getUrlDecoder().decode(s) : Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean png = b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return png || isJpeg(b) ? b : null;
    }
}
