// Replacement for the app's own mall server (not the real one): the in-memory state of the
// stand-in server, its records and the small catalogue it starts with.
package mallserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the server knows. All access goes through MallApi under this object's lock. */
final class MallData {

    static final BigDecimal ZERO = BigDecimal.ZERO;
    static final long DAY = 24L * 3600 * 1000;
    /** A code is good for this long after it is sent. */
    static final long CODE_TTL = 10 * 60 * 1000;

    // ---------------------------------------------------------------- records

    static final class User {
        int id;
        String tel, pwd, ticket = "", xm = "", sfzh = "", jymm, kh;
        boolean jymmResettable;   // set by a successful transaction password recovery
        long payAuthUntil;        // set by a successful transaction password check
        BigDecimal kyjf = ZERO, ktxjf = ZERO, ljjljf = ZERO;
        final List<Address> addresses = new ArrayList<Address>();
        final List<Card> cards = new ArrayList<Card>();
        final List<CartItem> cart = new ArrayList<CartItem>();
        final List<Order> orders = new ArrayList<Order>();
        final List<Recharge> recharges = new ArrayList<Recharge>();
        final List<Reward> rewards = new ArrayList<Reward>();
        final List<Cashout> cashouts = new ArrayList<Cashout>();
        final List<Exchange> exchanges = new ArrayList<Exchange>();
        final List<Coupon> coupons = new ArrayList<Coupon>();
        final List<Message> messages = new ArrayList<Message>();
        final Set<String> readNotices = new HashSet<String>();

        BigDecimal zjf() { return kyjf.add(ktxjf); }
        Address defaultAddress() {
            for (Address a : addresses) if (a.mr) return a;
            return addresses.isEmpty() ? null : addresses.get(0);
        }
    }

    static final class Code { String id, tel, code, purpose; long time; }

    static final class Address {
        String id, xm, dh, sheng, shi, qu, jiedao, address;
        boolean mr;
        String full() { return sheng + shi + qu + jiedao + address; }
    }

    static final class Card { String id, bankname, bankcard, tel, note; boolean mr; }

    static final class CartItem { String gwcid; Goods g; int qty; }

    static final class Order {
        String orderid, jyid, addressId = "", xm = "", dh = "", address = "";
        long created, paid, received;
        String status = "2";   // "2" unpaid, "1" paid
        final List<Line> lines = new ArrayList<Line>();
        int total() { int t = 0; for (Line l : lines) t += l.qty * l.g.spdkjf; return t; }
        boolean physical() { for (Line l : lines) if (l.g.physical()) return true; return false; }
    }

    static final class Line { Goods g; int qty; Coupon coupon; }

    static final class Recharge {
        String id, cpbh, cpmc, zffs, czfs, outTradeNo;
        int je, tgqx;
        BigDecimal zsjf;
        long czsj, done, matured;   // done/matured: 0 while not yet
    }

    static final class Reward { String id, name, mc, sj; BigDecimal je, bqbj; }

    static final class Cashout {
        String id, mc, bankinfo; BigDecimal je; long sj;
        boolean arrived(long now) { return now >= sj + DAY; }
        boolean told;
    }

    static final class Exchange { String id, mc; long sj; int jf, ll; }

    static final class Coupon {
        String yhjid, yhjbh, name, dj, imgurl, flagname, buytime, orderid;
        int num;
        String status = "0";   // "0" unused, "1" used
    }

    static final class Message { String id, title, content; long time; boolean read; }

    static final class Notice { String id, title, content; long time; }

    // ---------------------------------------------------------------- catalogue

    static final class Shop { String sjid, sjmc, orgid, sjdz, sjdh, sjjs, sjlxr; }

    static final class Category { String id, name; final List<Goods> goods = new ArrayList<Goods>(); }

    static final class Goods {
        String spid, spmc, splx, spyj, djjlx, djjlx1, yxq, sygz, sysj, kdf, content;
        int spdkjf, images;
        Shop shop;
        boolean physical() { return "2".equals(splx); }
    }

    static final class Product { String cpbh, cpmc, tx; int ycje, tgqx; BigDecimal rate; }

    static final class Banner { String id, title, img, page; }

    // ---------------------------------------------------------------- state

    final Map<String, User> usersByTel = new LinkedHashMap<String, User>();
    final Map<Integer, User> usersById = new LinkedHashMap<Integer, User>();
    final Map<String, Code> codes = new LinkedHashMap<String, Code>();   // last unused code per phone
    final Map<String, String> sentCodes = new LinkedHashMap<String, String>(); // last code sent, for tests
    final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
    final List<Category> categories = new ArrayList<Category>();
    final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    final List<Banner> rechargeBanners = new ArrayList<Banner>();
    final List<Banner> shopBanners = new ArrayList<Banner>();
    final List<String[]> guides = new ArrayList<String[]>();               // xh, title
    final Map<String, List<String[]>> regions = new LinkedHashMap<String, List<String[]>>();
    final List<Notice> notices = new ArrayList<Notice>();
    /** Data exchange choices "points-MB", as the app's dh1..dh3. */
    final String[] flowOptions = {"200-20", "500-50", "1000-100"};
    final Map<String, String> pages = new LinkedHashMap<String, String>(); // name -> "title|body"

    String version = "1.0";
    boolean forceUpdate;
    long clockOffset;
    private int seq = 1000;
    private int userSeq = 10000;

    long now() { return System.currentTimeMillis() + clockOffset; }
    String nextId() { return String.valueOf(++seq); }
    int nextUserId() { return ++userSeq; }

    String date(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }
    String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
    String stamp(long t) { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t)); }

    void message(User u, String title, String content) {
        Message m = new Message();
        m.id = "M" + nextId();
        m.title = title;
        m.content = content;
        m.time = now();
        u.messages.add(0, m);
    }

    int unread(User u) {
        int n = 0;
        for (Message m : u.messages) if (!m.read) n++;
        for (Notice no : notices) if (!u.readNotices.contains(no.id)) n++;
        return n;
    }

    // ---------------------------------------------------------------- the starting catalogue

    MallData() {
        shop("S1", "星河咖啡(人民广场店)", "O1", "上海市黄浦区南京东路100号", "021-63210001", "精品咖啡与轻食", "王店长");
        shop("S2", "星河咖啡(徐家汇店)", "O1", "上海市徐汇区天平路28号", "021-64320002", "精品咖啡与轻食", "李店长");
        shop("S3", "星河咖啡(陆家嘴店)", "O1", "上海市浦东新区世纪大道8号", "021-58880003", "精品咖啡与轻食", "赵店长");
        shop("S4", "悦动影城(天河店)", "O2", "广州市天河区天河路208号", "020-38880004", "IMAX 巨幕影厅", "陈经理");
        shop("S5", "悦动影城(南山店)", "O2", "深圳市南山区南头街道88号", "0755-26660005", "杜比全景声影厅", "周经理");
        shop("S6", "优选生活馆", "O3", "北京市朝阳区建外街道1号", "010-65550006", "家居日用精选", "孙经理");
        shop("S7", "数码优品旗舰店", "O4", "深圳市福田区园岭街道66号", "0755-83330007", "正品数码 全国联保", "吴经理");

        Category c1 = category("F1", "美食餐饮");
        goods(c1, "101", "S1", "星河咖啡50元代金券", "1", 400, "50", "1", "代金券", "购买后90天内有效", "每次限用一张,不找零", "08:00-22:00", "", "全国星河咖啡门店通用", 3);
        goods(c1, "102", "S2", "双人下午茶套餐", "1", 900, "128", "2", "套餐券", "购买后60天内有效", "需提前一天预约", "14:00-17:00", "", "含两杯手冲咖啡与甜点拼盘", 2);
        Category c2 = category("F2", "休闲娱乐");
        goods(c2, "201", "S4", "2D电影通兑券", "1", 300, "45", "2", "通兑券", "购买后180天内有效", "不含3D及IMAX场次", "全天", "", "悦动影城全国门店通用", 2);
        goods(c2, "202", "S5", "IMAX电影票", "1", 600, "90", "2", "通兑券", "购买后180天内有效", "节假日通用", "全天", "", "IMAX 巨幕观影一次", 2);
        Category c3 = category("F3", "生活百货");
        goods(c3, "301", "S6", "不锈钢保温杯500ml", "2", 800, "99", "3", "实物商品", "", "", "", "包邮", "304不锈钢内胆,保温12小时", 3);
        goods(c3, "302", "S6", "家庭洗护套装", "2", 1200, "158", "3", "实物商品", "", "", "", "包邮", "洗发水、沐浴露、护发素各一瓶", 2);
        Category c4 = category("F4", "数码家电");
        goods(c4, "401", "S7", "蓝牙无线耳机", "2", 2500, "299", "3", "实物商品", "", "", "", "快递10元", "蓝牙5.0,续航20小时", 3);
        goods(c4, "402", "S7", "10000mAh移动电源", "2", 1500, "129", "3", "实物商品", "", "", "", "包邮", "双口快充,支持多协议", 2);

        product("CP01", "月享卡", 100, 30, "1.0", "充100元立返100积分,30天后本金转入可提现余额");
        product("CP02", "季享卡", 500, 90, "1.2", "充500元立返600积分,90天后本金转入可提现余额");
        product("CP03", "年享卡", 1000, 365, "1.5", "充1000元立返1500积分,365天后本金转入可提现余额");

        banner(rechargeBanners, "B1", "充值立返积分", "activity");
        banner(rechargeBanners, "B2", "新会员专享", "newuser");
        banner(rechargeBanners, "B3", "充值规则", "rule");
        banner(shopBanners, "B4", "积分好礼", "goods");
        banner(shopBanners, "B5", "观影季", "movie");

        // kept in the order they were added, not by xh: the app orders the pages by xh
        guides.add(new String[]{"2", "充值立返积分"});
        guides.add(new String[]{"3", "好礼等你来换"});
        guides.add(new String[]{"1", "积分当钱花"});

        region("00", "11:北京市,31:上海市,44:广东省");
        region("11", "1101:北京市");
        region("31", "3101:上海市");
        region("44", "4401:广州市,4403:深圳市");
        region("1101", "110101:东城区,110105:朝阳区");
        region("3101", "310101:黄浦区,310104:徐汇区");
        region("4401", "440103:荔湾区,440106:天河区");
        region("4403", "440304:福田区,440305:南山区");
        region("110101", "110101001:东华门街道,110101002:景山街道");
        region("110105", "110105001:建外街道,110105002:朝外街道");
        region("310101", "310101002:南京东路街道,310101013:外滩街道");
        region("310104", "310104003:天平路街道,310104004:湖南路街道");
        region("440103", "440103001:沙面街道,440103002:岭南街道");
        region("440106", "440106001:五山街道,440106002:员村街道");
        region("440304", "440304001:南园街道,440304002:园岭街道");
        region("440305", "440305001:南头街道,440305002:南山街道");

        long t = now();
        notice("N1", "欢迎使用星河优选", "充值立返积分,积分可在积分商城兑换代金券和实物好礼。", t - 3 * DAY);
        notice("N2", "积分兑流量上线", "可用积分现可兑换手机流量,最低200积分起兑。", t - 2 * DAY);
        notice("N3", "系统维护通知", "本周日凌晨2:00-4:00系统维护,期间暂停充值与提现。", t - DAY);

        pages.put("xieyi", "用户协议|注册即表示您同意遵守本平台的各项规则。");
        pages.put("help", "关于星河优选|星河优选是一款会员充值与积分兑换应用。");
        pages.put("safe", "安全保障|账户资金由第三方支付机构托管,交易密码加密保存。");
        pages.put("activity", "促销活动|活动期间充值即享积分加倍。");
        pages.put("rule", "充值规则|充值金额到期后转入可提现余额,奖励积分即时到账。");
        pages.put("newuser", "新会员专享|新注册会员完成实名认证即可充值。");
        pages.put("goods", "积分好礼|积分商城每周上新。");
        pages.put("movie", "观影季|电影通兑券限时兑换。");
    }

    private void shop(String id, String name, String org, String addr, String tel, String intro, String contact) {
        Shop s = new Shop();
        s.sjid = id; s.sjmc = name; s.orgid = org; s.sjdz = addr; s.sjdh = tel; s.sjjs = intro; s.sjlxr = contact;
        shops.put(id, s);
    }

    private Category category(String id, String name) {
        Category c = new Category();
        c.id = id; c.name = name;
        categories.add(c);
        return c;
    }

    private void goods(Category c, String id, String shop, String name, String splx, int points, String price,
                       String djjlx, String djjlx1, String yxq, String sygz, String sysj, String kdf,
                       String content, int images) {
        Goods g = new Goods();
        g.spid = id; g.shop = shops.get(shop); g.spmc = name; g.splx = splx; g.spdkjf = points; g.spyj = price;
        g.djjlx = djjlx; g.djjlx1 = djjlx1; g.yxq = yxq; g.sygz = sygz; g.sysj = sysj; g.kdf = kdf;
        g.content = content; g.images = images;
        c.goods.add(g);
        goods.put(id, g);
    }

    private void product(String id, String name, int amount, int days, String rate, String remark) {
        Product p = new Product();
        p.cpbh = id; p.cpmc = name; p.ycje = amount; p.tgqx = days; p.rate = new BigDecimal(rate); p.tx = remark;
        products.put(id, p);
    }

    private void banner(List<Banner> list, String id, String title, String page) {
        Banner b = new Banner();
        b.id = id; b.title = title; b.img = "uploadFiles/banner/" + id.toLowerCase() + ".jpg"; b.page = page;
        list.add(b);
    }

    private void region(String parent, String children) {
        List<String[]> list = new ArrayList<String[]>();
        for (String c : children.split(",")) list.add(c.split(":"));
        regions.put(parent, list);
    }

    private void notice(String id, String title, String content, long time) {
        Notice n = new Notice();
        n.id = id; n.title = title; n.content = content; n.time = time;
        notices.add(n);
    }
}
