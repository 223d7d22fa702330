/*
 * Static settings computed once when the class loads: a debug switch that derives an int flag,
 * four HostEntity host pairs in a fixed list with one picked by index, two agreement addresses
 * built from that pick, a static-map request prefix and a table of bracketed text tokens. Static
 * fields initialise in textual order, so each derived value must stay below the fields it reads.
 */
package com.zd.cstscrm.constants;

import com.zd.cstscrm.entity.HostEntity;

import java.util.Arrays;
import java.util.List;

public class Constants {
    public static final boolean DEBUG = false;
    public static final int HOST_ID = 0;
    /**
     * With DEBUG false this evaluates to 0, and flipping DEBUG gives 1.
     */
    public static final int WX_XCX_TYPE = DEBUG ? 1 : 0;
    private static final HostEntity HOST_MOCK = new HostEntity(1, "mock环境", "https://yapi.test-portal.example/mock/380/", "http://192.168.3.194:8080/#/");
    private static final HostEntity HOST_DEV = new HostEntity(2, "开发环境", "https://appapi.dev-portal.example/", "https://appweb.dev-portal.example/#/");
    private static final HostEntity HOST_TEST = new HostEntity(3, "测试环境", "https://appapi.test-portal.example/", "https://appweb.test-portal.example/#/");
    private static final HostEntity HOST_PRO = new HostEntity(0, "正式环境", "https://appapi.portal.example/", "https://appweb.portal.example/#/");
    /**
     * Each entry's list index equals its id, 0 to 3, so HOST_ID selects by id. Arrays.asList gives
     * a fixed-size list, so add or remove would throw.
     */
    public static final List<HostEntity> HOST_LIST = Arrays.asList(HOST_PRO, HOST_MOCK, HOST_DEV, HOST_TEST);
    /**
     * With HOST_ID 0 this is HOST_PRO's H5 host followed by the route name after its trailing
     * "#/". An index outside 0 to 3 would make class loading fail.
     */
    public static final String PRIVACY_AGREEMENT_URL = HOST_LIST.get(HOST_ID).getH5Host() + "privacyProtocol";
    public static final String SERVICE_AGREEMENT_URL = HOST_LIST.get(HOST_ID).getH5Host() + "serviceProtocol";
    public static final int COUNT = 20;
    /**
     * The string ends with the markers separator, so text concatenated onto it lands inside the
     * markers parameter.
     */
    public static final String MAP_URL = "https://apis.map.qq.com/ws/staticmap/v2/?zoom=18&size=600*300&maptype=roadmap&scale=2&markers=icon:https://img.portal.example/wxa/static/emoji/location.png|";
    public static final String[] FACE_LIST = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]",
            "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[囧]", "[抓狂]", "[吐]", "[偷笑]",
            "[愉快]", "[白眼]", "[傲慢]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[悠闲]", "[奋斗]", "[咒骂]",
            "[疑问]", "[嘘]", "[晕]", "[衰]", "[骷髅]", "[敲打]", "[再见]", "[擦汗]", "[抠鼻]", "[鼓掌]",
            "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]", "[快哭了]", "[阴险]", "[亲亲]", "[可怜]",
            "[菜刀]", "[西瓜]", "[啤酒]", "[咖啡]", "[猪头]", "[玫瑰]", "[凋谢]", "[嘴唇]", "[爱心]", "[心碎]",
            "[蛋糕]", "[炸弹]", "[便便]", "[月亮]", "[太阳]", "[拥抱]", "[强]", "[弱]", "[握手]", "[胜利]",
            "[抱拳]", "[勾引]", "[拳头]", "[OK]", "[跳跳]", "[发抖]", "[怄火]", "[转圈]", "[高兴]", "[口罩]",
            "[笑哭]", "[吐舌头]", "[傻呆]", "[恐惧]", "[悲伤]", "[不屑]", "[嘿哈]", "[捂脸]", "[奸笑]", "[机智]",
            "[皱眉]", "[耶]", "[鬼脸]", "[合十]", "[加油]", "[庆祝]", "[礼物]", "[红包]", "[鸡]"
    };
}
