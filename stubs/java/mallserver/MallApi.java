// Replacement for the app's own mall server (not the real one): the endpoint handlers. Each
// reply is computed from MallData and the request, in the JSON shape the app's entity classes
// parse ("Result" "01" success, "02"/"04" failure with "Msg", "03" invalid ticket).
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import mallserver.MallData.*;
import mallserver.MallServer.Raw;
import mallserver.MallServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MallApi {

    interface Handler { Object handle(Req r) throws Exception; }

    /** A refusal: becomes {"Result": code, "Msg": message}. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static Fail fail(String msg) { return new Fail("02", msg); }

    static final String SIGN_KEY = System.getProperty("stub.signkey", "YOUR_SIGN_KEY");
    static final String TEL = "^1[0-9]{10}$";

    final MallData d;
    /** This server's address, ending in /mpsc/; image and page links point here. */
    String base = "http://127.0.0.1/mpsc/";
    final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private final SecureRandom random = new SecureRandom();
    private String rsaPrivate;

    MallApi(MallData d) {
        this.d = d;
        // account
        routes.put("app/user/login", this::login);
        routes.put("app/user/regyzmbrysj", this::registerCode);
        routes.put("app/user/reg", this::register);
        routes.put("app/user/fpwd", this::forgetCode);
        routes.put("app/user/fpwdset", this::resetPassword);
        routes.put("app/user/xgyzm", this::updateCode);
        routes.put("app/user/xgdl", this::updatePassword);
        routes.put("app/user/userinfo", r -> userInfo(auth(r), "查询成功"));
        routes.put("app/user/bcjy", this::setPayPassword);
        routes.put("app/user/yzjymm", this::checkPayPassword);
        routes.put("app/user/xgjy", this::changePayPassword);
        routes.put("app/user/zhjy", this::recoverPayPassword);
        routes.put("app/user/smrz", this::realName);
        routes.put("app/user/nav", this::guides);
        routes.put("app/user/version", this::version);
        // addresses, regions, bank cards
        routes.put("app/user/shlb", this::addresses);
        routes.put("app/user/addresssave", this::saveAddress);
        routes.put("app/user/deladdress", this::deleteAddress);
        routes.put("app/user/ssqj", this::regions);
        routes.put("app/user/banklist", this::cards);
        routes.put("app/user/banksave", this::saveCard);
        routes.put("app/user/delbank", this::deleteCard);
        // shop, cart, orders
        routes.put("app/hyuan/yhbar", this::rechargeHome);
        routes.put("app/gwuche/scbar", this::shopHome);
        routes.put("app/gwuche/spinfo", this::goodsDetail);
        routes.put("app/gwuche/ckdplist", this::otherStores);
        routes.put("app/hyuan/spfx", this::share);
        routes.put("app/gwuche/gwcbar", this::cart);
        routes.put("app/gwuche/jrgwc", this::addToCart);
        routes.put("app/gwuche/delgwc", this::deleteFromCart);
        routes.put("app/gwuche/lgorder", this::submitOrder);
        routes.put("app/gwuche/alldd", this::orders);
        routes.put("app/gwuche/ddxq", this::orderDetail);
        routes.put("app/gwuche/jscf", this::pay);
        routes.put("app/gwuche/ddqrsh", this::confirmReceipt);
        // points and records
        routes.put("app/hyuan/cz", this::recharge);
        routes.put("app/jfeng/czjl", this::rechargeRecords);
        routes.put("app/jfeng/jfjl", this::rewardRecords);
        routes.put("app/jfeng/jftx", this::withdraw);
        routes.put("app/jfeng/dxjl", this::cashoutRecords);
        routes.put("app/jfeng/jfdll", this::exchangeFlow);
        routes.put("app/jfeng/jfdhlljl", this::exchangeRecords);
        routes.put("app/user/yhqlist", this::coupons);
        routes.put("app/hyuan/message", this::messages);
        routes.put("app/hyuan/messageread", this::readMessage);
    }

    /** Routes by prefix for paths that carry a name: the apk download, the pictures and the web pages. */
    Handler prefixRoute(String route) {
        if (route.startsWith("app/download/")) return this::download;
        if (route.startsWith("uploadFiles/")) return this::picture;
        if (route.startsWith("appworkh5/")) return this::webPage;
        return null;
    }

    // ================================================================ helpers

    static JSONObject ok(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("Result", "01");
        o.put("Msg", msg);
        return o;
    }

    /** An ordered object from key/value pairs; null values become "". */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) v = "";
            if (v instanceof BigDecimal) v = num((BigDecimal) v);
            o.put((String) kv[i], v);
        }
        return o;
    }

    static String num(BigDecimal b) {
        return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
    }

    /** The user that the request's ticket names, or "03". */
    User auth(Req r) {
        String ticket = r.get("ticket");
        User u = null;
        if (!ticket.isEmpty()) {
            for (User x : d.usersById.values()) if (ticket.equals(x.ticket)) u = x;
        }
        if (u == null || (!r.get("userid").isEmpty() && !r.get("userid").equals(String.valueOf(u.id)))) {
            throw new Fail("03", "登录已失效,请重新登录");
        }
        settle(u);
        return u;
    }

    /** Checks the ticket only when the request sends one (public data). */
    void optionalAuth(Req r) {
        if (r.has("ticket")) auth(r);
    }

    /** Applies what time has brought: matured recharges and arrived cash-outs. */
    void settle(User u) {
        long now = d.now();
        for (Recharge c : u.recharges) {
            if (c.done > 0 && c.matured == 0 && now >= c.done + c.tgqx * MallData.DAY) {
                c.matured = now;
                u.ktxjf = u.ktxjf.add(new BigDecimal(c.je));
                d.message(u, "充值到期", "您于" + d.date(c.done) + "充值的" + c.cpmc + "已到期,本金" + c.je + "元已转入可提现余额。");
            }
        }
        for (Cashout c : u.cashouts) {
            if (!c.told && c.arrived(now)) {
                c.told = true;
                d.message(u, "提现到账", "您提现至" + c.bankinfo + "的" + num(c.je) + "元已到账。");
            }
        }
    }

    JSONObject userInfo(User u, String msg) {
        JSONObject l = obj(
                "userid", u.id, "ticket", u.ticket, "tel", u.tel, "xm", u.xm, "sfzh", u.sfzh,
                "kh", u.kh, "Klb", "星河会员卡", "ckr", u.xm.isEmpty() ? u.tel : u.xm,
                "kyjf", u.kyjf, "ktxjf", u.ktxjf, "zjf", u.zjf(), "ljjljf", u.ljjljf,
                "xsflag", String.valueOf(d.unread(u)),
                "ysz", u.jymm == null ? "y" : "n",
                "addressysz", u.addresses.isEmpty() ? "y" : "n",
                "version", d.version,
                "dh1", d.flowOptions[0], "dh2", d.flowOptions[1], "dh3", d.flowOptions[2],
                "khdh", "400-800-1234", "qq", "800012345", "email", "service@shopcat.example", "wxgzh", "星河优选",
                "chtitle", "促销活动", "chnote", "活动期间充值即享积分加倍",
                "cztitle", "充值规则", "cznote", "奖励积分即时到账,本金到期转入可提现余额",
                "helpdoc", base + "appworkh5/help.html", "xieyi", base + "appworkh5/xieyi.html",
                "aqbz", base + "appworkh5/safe.html", "cxhd", base + "appworkh5/activity.html",
                "czgz", base + "appworkh5/rule.html");
        JSONObject o = ok(msg);
        o.put("list", l);
        return o;
    }

    Code sendCode(String tel, String purpose) {
        Code c = new Code();
        c.id = d.nextId();
        c.tel = tel;
        c.purpose = purpose;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.time = d.now();
        d.codes.put(tel, c);
        d.sentCodes.put(tel, c.code);
        // A real server would send this code by SMS; this one only prints it.
        System.out.println("[mallserver] SMS to " + tel + ": 验证码 " + c.code + " (dxyzmid " + c.id + ", " + purpose + ")");
        return c;
    }

    JSONObject codeSent(Code c) {
        JSONObject o = ok("验证码已发送");
        o.put("List", obj("dxyzmid", c.id));
        return o;
    }

    /** Checks and uses up the last code sent to the phone for this purpose. */
    void useCode(String tel, String purpose, String yzm, String dxyzmid) {
        Code c = d.codes.get(tel);
        if (c == null || !c.purpose.equals(purpose)) throw fail("请先获取短信验证码");
        if (d.now() > c.time + MallData.CODE_TTL) throw fail("验证码已过期,请重新获取");
        if (!dxyzmid.isEmpty() && !dxyzmid.equals(c.id)) throw fail("验证码已失效,请使用最新收到的验证码");
        if (!c.code.equals(yzm)) throw fail("验证码错误");
        d.codes.remove(tel);
    }

    static void checkTel(String tel) {
        if (!tel.matches(TEL)) throw fail("请输入正确的手机号码");
    }

    static void checkPassword(String p) {
        if (p.length() < 6 || p.length() > 20) throw fail("密码长度应为6-20位");
    }

    static void checkPayPassword(String p) {
        if (!p.matches("^[0-9]{6}$")) throw fail("交易密码应为6位数字");
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static BigDecimal money(String s) {
        try {
            BigDecimal b = new BigDecimal(s.trim());
            if (b.signum() <= 0 || b.scale() > 2) throw fail("请输入正确的金额");
            return b;
        } catch (NumberFormatException e) {
            throw fail("请输入正确的金额");
        }
    }

    static int positiveInt(String s, String msg) {
        try {
            int n = Integer.parseInt(s.trim());
            if (n > 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw fail(msg);
    }

    /** One page of the list when the request names a page (currentPage/showCount), else all. */
    static <T> List<T> page(Req r, List<T> all, JSONObject out) {
        String p = r.get("currentPage");
        String s = r.get("showCount");
        int size = 10;
        try { if (!s.isEmpty()) size = Math.max(1, Integer.parseInt(s)); } catch (NumberFormatException ignored) { }
        out.put("Totalpage", (all.size() + size - 1) / size);
        if (p.isEmpty()) return all;
        int index;
        try { index = Math.max(1, Integer.parseInt(p)); } catch (NumberFormatException e) { index = 1; }
        int from = Math.min(all.size(), (index - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<T>(list);
        Collections.reverse(copy);
        return copy;
    }

    // ================================================================ account

    Object login(Req r) {
        User u = d.usersByTel.get(r.get("tel"));
        if (u == null) throw fail("该手机号尚未注册");
        if (!u.pwd.equals(r.get("dlmm"))) throw fail("密码错误");
        u.ticket = UUID.randomUUID().toString().replace("-", "");   // a new login ends the old one
        settle(u);
        return userInfo(u, "登录成功");
    }

    Object registerCode(Req r) throws Exception {
        String tel = r.get("tel"), ts = r.get("timestamp");
        checkTel(tel);
        if (!ts.matches("^[0-9]{14}$")) throw new Fail("04", "时间戳格式不正确");
        if (!md5("key=" + SIGN_KEY + "&tel=" + tel + "&timestamp=" + ts).equalsIgnoreCase(r.get("sign"))) {
            throw new Fail("04", "签名错误");
        }
        if (d.usersByTel.containsKey(tel)) throw fail("该手机号已注册");
        return codeSent(sendCode(tel, "reg"));
    }

    Object register(Req r) {
        String tel = r.get("tel"), pwd = r.get("dlmm");
        checkTel(tel);
        if (d.usersByTel.containsKey(tel)) throw fail("该手机号已注册");
        checkPassword(pwd);
        useCode(tel, "reg", r.get("yzm"), r.get("dxyzmid"));
        User u = new User();
        u.id = d.nextUserId();
        u.tel = tel;
        u.pwd = pwd;
        u.kh = String.format("6288%012d", u.id);
        d.usersByTel.put(tel, u);
        d.usersById.put(u.id, u);
        d.message(u, "注册成功", "欢迎加入星河优选,您的会员卡号为" + u.kh + "。完成实名认证后即可充值。");
        System.out.println("[mallserver] registered user " + u.id + " " + tel);
        return ok("注册成功");
    }

    Object forgetCode(Req r) {
        String tel = r.get("tel");
        checkTel(tel);
        if (!d.usersByTel.containsKey(tel)) throw fail("该手机号尚未注册");
        return codeSent(sendCode(tel, "pwd"));
    }

    Object resetPassword(Req r) {
        String tel = r.get("tel"), pwd = r.get("dlmm");
        User u = d.usersByTel.get(tel);
        if (u == null) throw fail("该手机号尚未注册");
        checkPassword(pwd);
        useCode(tel, "pwd", r.get("yzm"), r.get("dxyzmid"));
        u.pwd = pwd;
        u.ticket = "";
        return ok("密码重置成功");
    }

    Object updateCode(Req r) {
        User u = null;
        try { u = d.usersById.get(Integer.parseInt(r.get("userid"))); } catch (NumberFormatException ignored) { }
        if (u == null) throw fail("用户不存在");
        return codeSent(sendCode(u.tel, "xg"));
    }

    Object updatePassword(Req r) {
        User u = auth(r);
        if (!u.pwd.equals(r.get("ymm"))) throw fail("原密码错误");
        String pwd = r.get("xmm");
        checkPassword(pwd);
        useCode(u.tel, "xg", r.get("yzm"), r.get("dxyzmid"));
        u.pwd = pwd;
        return userInfo(u, "密码修改成功");
    }

    Object setPayPassword(Req r) {
        User u = auth(r);
        String p = r.get("jymm");
        checkPayPassword(p);
        if (u.jymm != null && !u.jymmResettable) throw fail("交易密码已设置,请通过修改交易密码更改");
        u.jymm = p;
        u.jymmResettable = false;
        return ok("交易密码设置成功");
    }

    Object checkPayPassword(Req r) {
        User u = auth(r);
        if (u.jymm == null) throw fail("请先设置交易密码");
        if (!u.jymm.equals(r.get("jymm"))) throw fail("交易密码错误");
        u.payAuthUntil = d.now() + 5 * 60 * 1000;
        return ok("验证成功");
    }

    Object changePayPassword(Req r) {
        User u = auth(r);
        if (u.jymm == null) throw fail("请先设置交易密码");
        if (!u.jymm.equals(r.get("yjymm"))) throw fail("原交易密码错误");
        checkPayPassword(r.get("xjymm"));
        u.jymm = r.get("xjymm");
        return ok("交易密码修改成功");
    }

    Object recoverPayPassword(Req r) {
        User u = auth(r);
        if (u.sfzh.isEmpty()) throw fail("请先完成实名认证");
        if (!u.xm.equals(r.get("xm")) || !u.sfzh.equalsIgnoreCase(r.get("sfzh"))) throw fail("姓名或身份证号不正确");
        u.jymmResettable = true;
        return ok("验证成功,请设置新的交易密码");
    }

    Object realName(Req r) {
        User u = auth(r);
        if (!u.sfzh.isEmpty()) throw fail("您已完成实名认证");
        String xm = r.get("xm"), sfzh = r.get("sfzh").toUpperCase();
        if (xm.length() < 2 || xm.length() > 20) throw fail("请输入真实姓名");
        if (!sfzh.matches("^[0-9]{17}[0-9X]$")) throw fail("身份证号格式不正确");
        u.xm = xm;
        u.sfzh = sfzh;
        return ok("认证成功");
    }

    Object guides(Req r) {
        JSONArray a = new JSONArray();
        for (String[] g : d.guides) {
            a.add(obj("xh", g[0], "title", g[1], "imgurl", base + "uploadFiles/nav/leader" + g[0] + ".jpg"));
        }
        JSONObject o = ok("查询成功");
        o.put("List", a);
        return o;
    }

    String apkUrl() { return base + "app/download/shopcat_" + d.version + ".apk"; }

    Object version(Req r) {
        JSONObject o = ok("查询成功");
        o.put("Ver", obj("version", d.version, "update", d.forceUpdate ? "Y" : "N",
                "name", "星河优选 " + d.version + " 版本更新", "android_url", apkUrl(), "ios_url", ""));
        return o;
    }

    /** The update package: a small, real zip built for the published version. */
    Object download(Req r) throws Exception {
        String name = r.route.substring("app/download/".length());
        if (!name.equals("shopcat_" + d.version + ".apk")) return new Raw(404, "text/plain", "not found".getBytes());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Unsigned, with a random dex body, so Android will not install this package.
        zip.setLevel(0);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"com.valsarel.shopcat\" android:versionName=\"" + d.version + "\"/>")
                .getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        byte[] dex = new byte[65536];   // big enough that the download reports progress before it ends
        new java.util.Random(d.version.hashCode()).nextBytes(dex);
        System.arraycopy("dex\n035\0".getBytes(StandardCharsets.ISO_8859_1), 0, dex, 0, 8);
        zip.write(dex);
        zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        zip.write("Manifest-Version: 1.0\r\n".getBytes(StandardCharsets.UTF_8));
        zip.close();
        return new Raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** A picture this server names, from the image files in stubs/resources/mallserver/pictures. */
    Object picture(Req r) throws Exception {
        String path = r.route.substring("uploadFiles/".length()), file = null;
        for (String[] g : d.guides) if (path.equals("nav/leader" + g[0] + ".jpg")) file = "leader" + g[0] + ".jpg";
        for (Banner b : d.rechargeBanners) if (r.route.equals(b.img)) file = "banner.jpg";
        for (Banner b : d.shopBanners) if (r.route.equals(b.img)) file = "banner.jpg";
        for (Goods g : d.goods.values()) {
            for (int i = 1; i <= g.images; i++) if (path.equals("goods/" + g.spid + "_" + i + ".jpg")) file = "goods.jpg";
        }
        for (Shop s : d.shops.values()) if (path.equals("shop/" + s.sjid + ".jpg")) file = "shop.jpg";
        if (path.equals("share/logo.png")) file = "logo.png";
        InputStream in = file == null ? null : MallApi.class.getResourceAsStream("pictures/" + file);
        if (in == null) return new Raw(404, "text/plain", "not found".getBytes());
        try (InputStream pic = in) {
            return new Raw(200, file.endsWith(".png") ? "image/png" : "image/jpeg", MallServer.readAll(pic));
        }
    }

    Object webPage(Req r) {
        String name = r.route.substring("appworkh5/".length()).replace(".html", "");
        String page = d.pages.get(name);
        if (page == null) return new Raw(404, "text/plain", "not found".getBytes());
        String[] p = page.split("\\|", 2);
        return html(p[0], "<p>" + p[1] + "</p>");
    }

    static Raw html(String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    // ================================================================ addresses, regions, cards

    JSONObject addressJson(Address a) {
        return obj("xm", a.xm, "dh", a.dh, "mr", a.mr ? "1" : "0", "sheng", a.sheng, "shi", a.shi, "qu", a.qu,
                "jiedao", a.jiedao, "address", a.address, "addressid", a.id);
    }

    Object addresses(Req r) {
        User u = auth(r);
        JSONArray a = new JSONArray();
        for (Address x : u.addresses) a.add(addressJson(x));
        JSONObject o = ok("查询成功");
        o.put("List", a);
        return o;
    }

    Object saveAddress(Req r) {
        User u = auth(r);
        String xm = r.get("xm"), dh = r.get("dh");
        if (xm.isEmpty()) throw fail("请输入收货人姓名");
        checkTel(dh);
        if (r.get("sheng").isEmpty() || r.get("shi").isEmpty() || r.get("qu").isEmpty()) throw fail("请选择所在地区");
        if (r.get("xxdz").isEmpty()) throw fail("请输入详细地址");
        Address a = null;
        String id = r.get("addressid");
        if (!id.isEmpty()) {
            for (Address x : u.addresses) if (x.id.equals(id)) a = x;
            if (a == null) throw fail("地址不存在");
        } else {
            a = new Address();
            a.id = d.nextId();
            u.addresses.add(a);
        }
        a.xm = xm; a.dh = dh; a.address = r.get("xxdz");
        a.sheng = r.get("sheng"); a.shi = r.get("shi"); a.qu = r.get("qu"); a.jiedao = r.get("jiedao");
        boolean hadDefault = false;
        for (Address x : u.addresses) if (x.mr && x != a) hadDefault = true;
        if ("1".equals(r.get("mr")) || !hadDefault) {
            for (Address x : u.addresses) x.mr = (x == a);
        } else if (a.mr) {   // the default was unticked: the first other address takes over
            a.mr = false;
            for (Address x : u.addresses) if (x != a) { x.mr = true; break; }
        }
        JSONObject o = ok(id.isEmpty() ? "地址添加成功" : "地址修改成功");
        o.put("List", addressJson(a));
        return o;
    }

    Object deleteAddress(Req r) {
        User u = auth(r);
        Address a = null;
        for (Address x : u.addresses) if (x.id.equals(r.get("addressid"))) a = x;
        if (a == null) throw fail("地址不存在");
        u.addresses.remove(a);
        if (a.mr && !u.addresses.isEmpty()) u.addresses.get(0).mr = true;
        return ok("删除成功");
    }

    Object regions(Req r) {
        optionalAuth(r);
        String id = r.get("id").isEmpty() ? "00" : r.get("id");
        JSONArray a = new JSONArray();
        List<String[]> list = d.regions.get(id);
        if (list != null) for (String[] x : list) a.add(obj("id", x[0], "name", x[1]));
        JSONObject o = ok("查询成功");
        o.put("List", a);
        return o;
    }

    Object cards(Req r) {
        User u = auth(r);
        JSONArray a = new JSONArray();
        for (Card c : u.cards) {
            a.add(obj("mr", c.mr ? "1" : "0", "bankname", c.bankname, "bankcard", c.bankcard, "bank_id", c.id,
                    "tel", c.tel, "note", c.note));
        }
        JSONObject o = ok("查询成功");
        o.put("List", a);
        return o;
    }

    Object saveCard(Req r) {
        User u = auth(r);
        if (u.sfzh.isEmpty()) throw fail("请先完成实名认证");
        if (!r.get("xm").isEmpty() && !r.get("xm").equals(u.xm)) throw fail("持卡人须与实名认证信息一致");
        if (!r.get("idcard").isEmpty() && !r.get("idcard").equalsIgnoreCase(u.sfzh)) throw fail("持卡人须与实名认证信息一致");
        String bankname = r.get("bankname"), number = r.get("bankcard").replace(" ", "");
        if (bankname.isEmpty() || bankname.startsWith("请选择")) throw fail("请选择开户银行");
        if (!number.matches("^[0-9]{12,19}$")) throw fail("请输入正确的银行卡号");
        checkTel(r.get("tel"));
        Card c = null;
        String id = r.get("bank_id");
        for (Card x : u.cards) {
            if (x.id.equals(id)) c = x;
            else if (x.bankcard.equals(number)) throw fail("该银行卡已添加");
        }
        if (!id.isEmpty() && c == null) throw fail("银行卡不存在");
        useCode(u.tel, "xg", r.get("yzm"), r.get("dxyzmid"));
        if (c == null) {
            c = new Card();
            c.id = d.nextId();
            u.cards.add(c);
        }
        c.bankname = bankname; c.bankcard = number; c.tel = r.get("tel"); c.note = "储蓄卡";
        boolean hadDefault = false;
        for (Card x : u.cards) if (x.mr && x != c) hadDefault = true;
        if ("1".equals(r.get("mr")) || !hadDefault) {
            for (Card x : u.cards) x.mr = (x == c);
        } else if (c.mr) {
            c.mr = false;
            for (Card x : u.cards) if (x != c) { x.mr = true; break; }
        }
        return ok(id.isEmpty() ? "银行卡添加成功" : "银行卡修改成功");
    }

    Object deleteCard(Req r) {
        User u = auth(r);
        Card c = null;
        for (Card x : u.cards) if (x.id.equals(r.get("bank_id"))) c = x;
        if (c == null) throw fail("银行卡不存在");
        u.cards.remove(c);
        if (c.mr && !u.cards.isEmpty()) u.cards.get(0).mr = true;
        return ok("删除成功");
    }

    // ================================================================ shop, cart, orders

    String img(Goods g, int i) { return base + "uploadFiles/goods/" + g.spid + "_" + i + ".jpg"; }

    JSONArray banners(List<Banner> list) {
        JSONArray a = new JSONArray();
        for (Banner b : list) {
            a.add(obj("imgid", b.id, "imgtitle", b.title, "imgurl", base + b.img,
                    "adUrl", base + "appworkh5/" + b.page + ".html"));
        }
        return a;
    }

    Object rechargeHome(Req r) {
        User u = auth(r);
        JSONArray products = new JSONArray();
        for (Product p : d.products.values()) {
            products.add(obj("cpbh", p.cpbh, "ycje", String.valueOf(p.ycje), "cpmc", p.cpmc,
                    "tgqx", String.valueOf(p.tgqx), "tx", p.tx));
        }
        JSONObject l = obj("kh", u.kh, "ckr", u.xm.isEmpty() ? u.tel : u.xm, "czgz", base + "appworkh5/rule.html",
                "cxhd", base + "appworkh5/activity.html", "Klb", "星河会员卡", "kyjf", u.kyjf);
        l.put("cplist", products);
        l.put("toplist", banners(d.rechargeBanners));
        JSONObject o = ok("查询成功");
        o.put("List", l);
        return o;
    }

    Object shopHome(Req r) {
        optionalAuth(r);
        JSONArray cats = new JSONArray();
        for (Category c : d.categories) {
            JSONArray items = new JSONArray();
            for (Goods g : c.goods) {
                items.add(obj("spid", g.spid, "spmc", g.spmc, "djjlx1", g.djjlx1, "spyj", g.spyj, "spimg", img(g, 1),
                        "djjlx", g.djjlx, "spdkjf", String.valueOf(g.spdkjf)));
            }
            JSONObject cat = obj("spflid", c.id, "spflmc", c.name);
            cat.put("spqdlist", items);
            cats.add(cat);
        }
        JSONObject l = new JSONObject(true);
        l.put("spfllist", cats);
        l.put("toplist", banners(d.shopBanners));
        JSONObject o = ok("查询成功");
        o.put("List", l);
        return o;
    }

    Goods goods(String spid) {
        Goods g = d.goods.get(spid);
        if (g == null) throw fail("商品不存在或已下架");
        return g;
    }

    List<Shop> branches(String orgid, String except) {
        List<Shop> list = new ArrayList<Shop>();
        for (Shop s : d.shops.values()) if (s.orgid.equals(orgid) && !s.sjid.equals(except)) list.add(s);
        return list;
    }

    Object goodsDetail(Req r) {
        User u = auth(r);
        Goods g = goods(r.get("spid"));
        int inCart = 0;
        for (CartItem c : u.cart) inCart += c.qty;
        JSONArray imgs = new JSONArray();
        for (int i = 1; i <= g.images; i++) imgs.add(obj("imgid", g.spid + "_" + i, "imgtitle", g.spmc, "imgurl", img(g, i)));
        Shop s = g.shop;
        JSONObject l = obj("spid", g.spid, "sjid", s.sjid, "spmc", g.spmc, "sjmc", s.sjmc, "splx", g.splx,
                "spdkjf", String.valueOf(g.spdkjf), "yxq", g.yxq, "spyj", g.spyj, "sygz", g.sygz, "sysj", g.sysj,
                "sjdz", s.sjdz, "sjdh", s.sjdh, "orgid", s.orgid, "gwcnum", String.valueOf(inCart), "kdf", g.kdf,
                "num", String.valueOf(branches(s.orgid, s.sjid).size()), "content", g.content);
        l.put("imglist", imgs);
        JSONObject o = ok("查询成功");
        o.put("List", l);
        return o;
    }

    Object otherStores(Req r) {
        optionalAuth(r);
        String sjid = r.get("sjid"), orgid = r.get("orgid");
        if (orgid.isEmpty() && d.shops.containsKey(sjid)) orgid = d.shops.get(sjid).orgid;
        JSONArray a = new JSONArray();
        for (Shop s : branches(orgid, sjid)) {
            a.add(obj("sjid", s.sjid, "sjmc", s.sjmc, "sjimg", base + "uploadFiles/shop/" + s.sjid + ".jpg",
                    "sjdz", s.sjdz, "sjdh", s.sjdh, "sjjs", s.sjjs, "sjlxr", s.sjlxr));
        }
        JSONObject o = ok("查询成功");
        o.put("List", a);
        return o;
    }

    Object share(Req r) {
        User u = auth(r);
        JSONObject o = ok("查询成功");
        o.put("List", obj("fxurl", base + "app/hyuan/fx?tjr=" + u.id,
                "fximg", base + "uploadFiles/share/logo.png",
                "fxurltitle", "星河优选:充值立返积分", "fxurlnr", "我在星河优选用积分换好礼,快来一起吧!"));
        return o;
    }

    Object cart(Req r) {
        User u = auth(r);
        JSONObject o = ok("查询成功");
        JSONArray a = new JSONArray();
        for (CartItem c : page(r, u.cart, o)) {
            Goods g = c.g;
            a.add(obj("gwcid", c.gwcid, "spid", g.spid, "dpid", g.shop.sjid, "spmc", g.spmc, "dpname", g.shop.sjmc,
                    "spimg", img(g, 1), "dgsl", String.valueOf(c.qty), "splx", g.splx,
                    "spdkjf", String.valueOf(g.spdkjf), "spyj", g.spyj, "djjlx1", g.djjlx1));
        }
        o.put("List", a);
        return o;
    }

    Object addToCart(Req r) {
        User u = auth(r);
        Goods g = goods(r.get("spid"));
        CartItem item = null;
        for (CartItem c : u.cart) if (c.g == g) item = c;
        if (item == null) {
            item = new CartItem();
            item.gwcid = d.nextId();
            item.g = g;
            u.cart.add(item);
        }
        item.qty++;
        return ok("购物车添加成功");
    }

    Object deleteFromCart(Req r) {
        User u = auth(r);
        String gwcid = r.get("gwcid"), spid = r.get("spid");
        for (Iterator<CartItem> it = u.cart.iterator(); it.hasNext(); ) {
            CartItem c = it.next();
            if (gwcid.isEmpty() ? c.g.spid.equals(spid) : c.gwcid.equals(gwcid)) {
                it.remove();
                return ok("购物车删除成功");
            }
        }
        throw fail("购物车中没有该商品");
    }

    Object submitOrder(Req r) {
        User u = auth(r);
        String[] ids = r.get("spid").split(","), nums = r.get("spsl").split(",");
        if (r.get("spid").isEmpty() || ids.length != nums.length) throw new Fail("04", "商品与数量不匹配");
        Order o = new Order();
        for (int i = 0; i < ids.length; i++) {
            Line l = new Line();
            l.g = goods(ids[i].trim());
            l.qty = positiveInt(nums[i], "购买数量不正确");
            o.lines.add(l);
        }
        o.created = d.now();
        o.orderid = "DD" + d.stamp(o.created) + d.nextId();
        o.jyid = d.nextId();
        Address a = u.defaultAddress();
        if (a != null) { o.addressId = a.id; o.xm = a.xm; o.dh = a.dh; o.address = a.full(); }
        u.orders.add(o);
        if ("2".equals(r.get("ordersource"))) {   // ordered from the cart: those rows leave it
            for (Iterator<CartItem> it = u.cart.iterator(); it.hasNext(); ) {
                CartItem c = it.next();
                for (Line l : o.lines) if (l.g == c.g) { it.remove(); break; }
            }
        }
        JSONObject out = ok("订单提交成功");
        out.put("List", obj("orderid", o.orderid, "address_id", o.addressId, "address", o.address, "shr", o.xm, "dh", o.dh));
        return out;
    }

    Order order(User u, Req r) {
        String id = r.get("orderid");
        for (Order o : u.orders) if (o.orderid.equals(id)) return o;
        throw fail("订单不存在");
    }

    String statusText(Order o) {
        if ("2".equals(o.status)) return "待支付";
        if (o.received > 0) return "已完成";
        return o.physical() ? "待收货" : "已支付";
    }

    JSONObject orderJson(Order o, boolean detail) {
        JSONObject j = obj("jyid", o.jyid, "jysj", d.time(o.created), "je", String.valueOf(o.total()),
                "address_id", o.addressId, "xm", o.xm, "dh", o.dh, "address", o.address, "orderid", o.orderid,
                "status", o.status, "statussm", statusText(o), "ddfl", o.physical() ? "2" : "1");
        JSONArray lines = new JSONArray();
        for (Line l : o.lines) {
            Goods g = l.g;
            Coupon c = l.coupon;
            JSONObject x = obj("spid", g.spid, "spmc", g.spmc, "splx", g.splx, "spdkjf", String.valueOf(g.spdkjf),
                    "spyj", g.spyj, "dgsl", String.valueOf(l.qty), "spimg", img(g, 1),
                    "dkjyxq", c == null ? "" : c.flagname,
                    "dkjzt", c == null ? "" : ("0".equals(c.status) ? "未使用" : "已使用"),
                    "dkjbh", c == null ? "" : c.yhjbh);
            if (detail) { x.put("imgUrl", img(g, 1)); x.put("shoptel", g.shop.sjdh); }
            lines.add(x);
        }
        j.put("splist", lines);
        return j;
    }

    Object orders(Req r) {
        User u = auth(r);
        String type = r.get("type");
        List<Order> list = new ArrayList<Order>();
        for (Order o : newestFirst(u.orders)) {
            if (!("1".equals(type) || "2".equals(type)) || type.equals(o.status)) list.add(o);
        }
        JSONObject out = ok("查询成功");
        JSONArray a = new JSONArray();
        for (Order o : page(r, list, out)) a.add(orderJson(o, false));
        out.put("List", a);
        return out;
    }

    Object orderDetail(Req r) {
        User u = auth(r);
        Order o = order(u, r);
        if ("2".equals(o.status)) {   // unpaid: show the address it would go to now
            Address a = u.defaultAddress();
            boolean kept = false;
            for (Address x : u.addresses) if (x.id.equals(o.addressId)) kept = true;
            if (!kept) {
                o.addressId = a == null ? "" : a.id;
                o.xm = a == null ? "" : a.xm;
                o.dh = a == null ? "" : a.dh;
                o.address = a == null ? "" : a.full();
            }
        }
        JSONObject out = ok("查询成功");
        out.put("List", orderJson(o, true));
        return out;
    }

    Object pay(Req r) {
        User u = auth(r);
        Order o = order(u, r);
        if (!"2".equals(o.status)) throw fail("订单已支付");
        if (d.now() > u.payAuthUntil) throw fail("请先验证交易密码");
        BigDecimal total = new BigDecimal(o.total());
        if (total.compareTo(u.zjf()) > 0) throw fail("积分不足,请先充值");
        if (o.physical()) {
            Address a = null;
            for (Address x : u.addresses) if (x.id.equals(r.get("address_id"))) a = x;
            if (a == null) a = u.defaultAddress();
            if (a == null) throw fail("请先设置收货地址");
            o.addressId = a.id; o.xm = a.xm; o.dh = a.dh; o.address = a.full();
        }
        u.payAuthUntil = 0;
        BigDecimal fromKyjf = total.min(u.kyjf);
        u.kyjf = u.kyjf.subtract(fromKyjf);
        u.ktxjf = u.ktxjf.subtract(total.subtract(fromKyjf));
        o.status = "1";
        o.paid = d.now();
        StringBuilder codes = new StringBuilder();
        for (Line l : o.lines) {
            if (l.g.physical()) continue;
            Coupon c = new Coupon();
            c.yhjid = d.nextId();
            c.yhjbh = String.format("%04d%08d", random.nextInt(10000), random.nextInt(100000000));
            c.name = l.g.spmc;
            c.dj = l.g.spyj;
            c.num = l.qty;
            c.imgurl = img(l.g, 1);
            c.flagname = "有效期至" + d.date(o.paid + 90 * MallData.DAY);
            c.buytime = d.time(o.paid);
            c.orderid = o.orderid;
            l.coupon = c;
            u.coupons.add(c);
            codes.append(" ").append(c.name).append("券号").append(c.yhjbh).append(";");
        }
        d.message(u, "订单支付成功", "订单" + o.orderid + "已支付" + o.total() + "积分。"
                + (codes.length() > 0 ? "优惠券:" + codes : "商品将尽快发货。"));
        return ok("支付成功");
    }

    Object confirmReceipt(Req r) {
        User u = auth(r);
        Order o = order(u, r);
        if (!"1".equals(o.status)) throw fail("订单尚未支付");
        if (o.received > 0) throw fail("订单已确认收货");
        o.received = d.now();
        for (Line l : o.lines) if (l.coupon != null) l.coupon.status = "1";
        d.message(u, "确认收货", "订单" + o.orderid + "已确认收货,感谢您的惠顾。");
        return ok("确认收货成功");
    }

    // ================================================================ points and records

    static final String[] PAY_NAMES = {"", "微信支付", "支付宝支付", "余额支付"};

    Object recharge(Req r) throws Exception {
        User u = auth(r);
        String czfs = r.get("czfs");
        if (!czfs.matches("^[123]$")) throw fail("请选择充值方式");
        Product p = d.products.get(r.get("cpbh"));
        if (p == null) throw fail("充值产品不存在");
        if (u.sfzh.isEmpty()) throw fail("请先完成实名认证");
        BigDecimal expected = new BigDecimal(p.ycje * ("1".equals(czfs) ? 100 : 1));
        if (money(r.get("czje")).compareTo(expected) != 0) throw fail("充值金额与产品不符");
        Recharge c = new Recharge();
        c.id = d.nextId();
        c.cpbh = p.cpbh; c.cpmc = p.cpmc; c.je = p.ycje; c.tgqx = p.tgqx;
        c.zsjf = new BigDecimal(p.ycje).multiply(p.rate).setScale(0, RoundingMode.DOWN);
        c.czfs = czfs;
        c.zffs = PAY_NAMES[Integer.parseInt(czfs)];
        c.czsj = d.now();
        c.outTradeNo = "CZ" + d.stamp(c.czsj) + c.id;
        if ("3".equals(czfs)) {
            if (u.jymm == null) throw fail("请先设置交易密码");
            if (u.ktxjf.compareTo(new BigDecimal(p.ycje)) < 0) throw fail("账户余额不足");
            u.ktxjf = u.ktxjf.subtract(new BigDecimal(p.ycje));
            u.recharges.add(c);
            complete(u, c);
            return ok("充值成功");
        }
        u.recharges.add(c);   // waits for the payment notice
        String notify = base + "app/pay/notify";
        JSONObject out = ok("下单成功");
        if ("1".equals(czfs)) {
            // sign here is an MD5 of out_trade_no and time, not WeChat Pay's signature over all
            // fields with the merchant key.
            out.put("List", obj("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + c.outTradeNo,
                    "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "signtemp", String.valueOf(c.czsj / 1000), "sign", md5(c.outTradeNo + c.czsj).toUpperCase(),
                    "out_trade_no", c.outTradeNo, "notify_url", notify));
        } else {
            out.put("List", obj("partner", "2088000000000000", "seller_id", "pay@shopcat.example",
                    "rsa_private", rsaPrivate(), "out_trade_no", c.outTradeNo, "subject", "星河优选充值-" + p.cpmc,
                    "body", p.tx, "total_fee", String.valueOf(p.ycje), "notify_url", notify));
        }
        return out;
    }

    /** A PKCS#8 RSA key (Base64), so the app's order signing works on real key material. */
    synchronized String rsaPrivate() throws Exception {
        if (rsaPrivate == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsaPrivate = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        }
        return rsaPrivate;
    }

    void complete(User u, Recharge c) {
        c.done = d.now();
        c.czsj = c.done;
        u.kyjf = u.kyjf.add(c.zsjf);
        u.ljjljf = u.ljjljf.add(c.zsjf);
        Reward w = new Reward();
        w.id = d.nextId();
        w.name = "充值奖励";
        w.mc = c.cpmc;
        w.sj = d.time(c.done);
        w.je = c.zsjf;
        w.bqbj = new BigDecimal(c.je);
        u.rewards.add(w);
        d.message(u, "充值成功", "您通过" + c.zffs + "充值的" + c.cpmc + c.je + "元已到账,奖励" + num(c.zsjf)
                + "积分已存入可用积分,本金将于" + d.date(c.done + c.tgqx * MallData.DAY) + "到期转入可提现余额。");
    }

    /** Marks a waiting third-party payment paid, as the payment gateway's notice would. */
    boolean confirmPayment(String outTradeNo) {
        for (User u : d.usersById.values()) {
            for (Recharge c : u.recharges) {
                if (c.done == 0 && c.outTradeNo.equals(outTradeNo)) {
                    complete(u, c);
                    return true;
                }
            }
        }
        return false;
    }

    Object rechargeRecords(Req r) {
        User u = auth(r);
        List<Recharge> done = new ArrayList<Recharge>();
        for (Recharge c : newestFirst(u.recharges)) if (c.done > 0) done.add(c);
        JSONObject out = ok("查询成功");
        JSONArray a = new JSONArray();
        for (Recharge c : page(r, done, out)) {
            a.add(obj("id", c.id, "czcpid", c.cpbh, "czsj", String.valueOf(c.czsj), "czcpmc", c.cpmc,
                    "gmrq", d.date(c.done), "je", String.valueOf(c.je), "dqrq", d.date(c.done + c.tgqx * MallData.DAY),
                    "dqhhjf", String.valueOf(c.je), "zsjf", c.zsjf, "zffs", c.zffs));
        }
        out.put("List", a);
        return out;
    }

    Object rewardRecords(Req r) {
        User u = auth(r);
        JSONObject out = ok("查询成功");
        JSONArray a = new JSONArray();
        for (Reward w : page(r, newestFirst(u.rewards), out)) {
            a.add(obj("id", w.id, "name", w.name, "mc", w.mc, "sj", w.sj, "je", w.je, "bqbj", w.bqbj));
        }
        out.put("List", a);
        return out;
    }

    Object withdraw(Req r) {
        User u = auth(r);
        Card card = null;
        for (Card c : u.cards) if (c.bankcard.equals(r.get("yhk"))) card = c;
        if (card == null) throw fail("请设置提现银行卡号!");
        BigDecimal amount = money(r.get("txje").isEmpty() ? r.get("jf") : r.get("txje"));
        BigDecimal hundred = new BigDecimal(100);
        if (amount.compareTo(u.ktxjf) > 0) throw fail("可提现余额不足");
        if (u.ktxjf.compareTo(hundred) < 0 && amount.compareTo(u.ktxjf) != 0) throw fail("可兑余额小于100,只允许全部提现!");
        if (u.ktxjf.compareTo(hundred) >= 0 && amount.compareTo(hundred) < 0) throw fail("至少提现100!");
        u.ktxjf = u.ktxjf.subtract(amount);
        Cashout c = new Cashout();
        c.id = d.nextId();
        c.mc = "余额提现";
        c.je = amount;
        c.sj = d.now();
        String no = card.bankcard;
        c.bankinfo = card.bankname + "(尾号" + no.substring(no.length() - 4) + ")";
        u.cashouts.add(c);
        d.message(u, "提现申请已受理", "您申请提现" + num(amount) + "元至" + c.bankinfo + ",预计1个工作日内到账。");
        return ok("提现申请已提交,预计1个工作日内到账");
    }

    Object cashoutRecords(Req r) {
        User u = auth(r);
        long now = d.now();
        List<Cashout> arrived = new ArrayList<Cashout>(), pending = new ArrayList<Cashout>();
        for (Cashout c : newestFirst(u.cashouts)) (c.arrived(now) ? arrived : pending).add(c);
        JSONObject out = ok("查询成功");
        JSONObject ignored = new JSONObject();
        out.put("ydlist", cashoutJson(page(r, arrived, ignored)));
        out.put("wdlist", cashoutJson(page(r, pending, ignored)));
        return out;
    }

    JSONArray cashoutJson(List<Cashout> list) {
        JSONArray a = new JSONArray();
        for (Cashout c : list) a.add(obj("id", c.id, "sj", String.valueOf(c.sj), "je", c.je, "mc", c.mc, "bankinfo", c.bankinfo));
        return a;
    }

    Object exchangeFlow(Req r) {
        User u = auth(r);
        String choice = r.get("dhjf") + "-" + r.get("ll");
        boolean known = false;
        for (String f : d.flowOptions) if (f.equals(choice)) known = true;
        if (!known) throw fail("请先选择需要兑换的数量!");
        int points = Integer.parseInt(r.get("dhjf")), mb = Integer.parseInt(r.get("ll"));
        if (u.kyjf.compareTo(new BigDecimal(points)) < 0) throw fail("可用积分不足");
        u.kyjf = u.kyjf.subtract(new BigDecimal(points));
        Exchange e = new Exchange();
        e.id = d.nextId();
        e.mc = "手机流量" + mb + "M";
        e.sj = d.now();
        e.jf = points;
        e.ll = mb;
        u.exchanges.add(e);
        d.message(u, "流量兑换成功", "已为手机" + u.tel + "兑换" + mb + "M流量,消耗" + points + "积分。");
        return ok("兑换成功");
    }

    Object exchangeRecords(Req r) {
        User u = auth(r);
        JSONObject out = ok("查询成功");
        JSONArray a = new JSONArray();
        for (Exchange e : page(r, newestFirst(u.exchanges), out)) {
            a.add(obj("id", e.id, "mc", e.mc, "sj", String.valueOf(e.sj), "jf", String.valueOf(e.jf), "ll", String.valueOf(e.ll)));
        }
        out.put("List", a);
        return out;
    }

    Object coupons(Req r) {
        User u = auth(r);
        List<Coupon> unused = new ArrayList<Coupon>(), used = new ArrayList<Coupon>();
        for (Coupon c : newestFirst(u.coupons)) ("0".equals(c.status) ? unused : used).add(c);
        JSONObject out = ok("查询成功");
        out.put("wylist", couponJson(page(r, unused, out)));
        out.put("yylist", couponJson(used));
        return out;
    }

    JSONArray couponJson(List<Coupon> list) {
        JSONArray a = new JSONArray();
        for (Coupon c : list) {
            a.add(obj("yhjbh", c.yhjbh, "dj", c.dj, "buytime", c.buytime, "status", c.status, "name", c.name,
                    "num", String.valueOf(c.num), "imgurl", c.imgurl, "flagname", c.flagname, "yhjid", c.yhjid));
        }
        return a;
    }

    Object messages(Req r) {
        User u = auth(r);
        JSONArray mine = new JSONArray(), notices = new JSONArray();
        for (Message m : u.messages) {
            mine.add(obj("messtitle", m.title, "messnr", m.content, "messageid", m.id, "messsj", String.valueOf(m.time),
                    "ydbz", m.read ? "0" : "1"));
        }
        int unreadNotices = 0;
        for (Notice n : newestFirst(d.notices)) {
            boolean read = u.readNotices.contains(n.id);
            if (!read) unreadNotices++;
            notices.add(obj("messtitle", n.title, "messnr", n.content, "messageid", n.id, "messsj", String.valueOf(n.time),
                    "ydbz", read ? "0" : "1"));
        }
        JSONObject out = ok("查询成功");
        out.put("messlist", mine);
        out.put("noticlist", notices);
        out.put("noticecount", unreadNotices);
        return out;
    }

    Object readMessage(Req r) {
        User u = auth(r);
        String id = r.get("messid");
        boolean found = false;
        for (Message m : u.messages) if (m.id.equals(id)) { m.read = true; found = true; }
        for (Notice n : d.notices) if (n.id.equals(id)) { u.readNotices.add(id); found = true; }
        if (!found) throw fail("消息不存在");
        JSONObject out = ok("已读");
        out.put("xsflag", String.valueOf(d.unread(u)));
        return out;
    }
}
