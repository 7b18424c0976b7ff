/*
 * Part of the back-end stand-in (see StubServer): the actions of marketing tools I, that is
 * coupon activities with their music and claims, big-wheel lotteries with their prizes, players
 * and winners, referral-gift activities with their records, and one-tap Moments post materials
 * with their shares. Seed data: marketing1.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import static stubserver.Store.pageFromZero;
import static stubserver.Store.pageOf;

final class Marketing1Actions {

    private static final String[] AWARDS = {"awardsOne", "awardsTwo", "awardsThree", "awardsFour", "awardsFives", "awardsSix"};
    private static final String[] AWARDS_SNAKE = {"awards_one", "awards_two", "awards_three", "awards_four", "awards_fives", "awards_six"};

    private Marketing1Actions() {
    }

    static void register() throws IOException {
        StubServer.store.load("marketing1.json");
        // coupons
        StubServer.on("api/mobile/couponsmusic/list", req -> StubServer.store.find("coupons_music", req));
        StubServer.on("api/mobile/coupons/add", req -> StubServer.store.add("coupons", coupon(req, new JSONObject())));
        StubServer.on("api/mobile/coupons/update", req -> {
            JSONObject coupon = existing("coupons", req.str("id"), "没有这个优惠券活动");
            return StubServer.store.update("coupons", coupon.get("id"), coupon(req, new JSONObject()));
        });
        StubServer.on("api/mobile/coupons/get", Marketing1Actions::couponDetails);
        StubServer.on("api/mobile/couponsrecord/list", req -> pageOf(StubServer.store.find("coupons_record", req, "couponsId"), req));
        StubServer.on("api/mobile/couponsrecord/listbyuser", req -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject record : StubServer.store.find("coupons_record", req)) {
                if (record.getString("userName").contains(req.str("text")) || record.getString("userPhone").contains(req.str("text"))) {
                    found.add(record);
                }
            }
            return found;
        });
        // big-wheel lotteries
        StubServer.on("api/Api/Platform/addTurntableLotteryInfo", req -> {
            JSONObject fields = lottery(req);
            fields.put("open_status", 1);
            JSONObject added = StubServer.store.add("lottery", fields);
            added.put("uid", added.getLongValue("id"));
            return added;
        });
        StubServer.on("api/Api/Platform/updateTurntableLotteryInfo", req -> {
            JSONObject lottery = existing("lottery", req.str("uid"), "没有这个抽奖活动");
            return StubServer.store.update("lottery", lottery.get("id"), lottery(req));
        });
        StubServer.on("api/Api/Platform/findOneLotteryRewardInfo", req -> {
            JSONObject lottery = (JSONObject) existing("lottery", req.str("uid"), "没有这个抽奖活动").clone();
            JSONArray awardsList = new JSONArray();
            for (String level : AWARDS) {
                JSONObject award = StubServer.store.one("lottery_award", "id", lottery.getString(level));
                if (award != null) {
                    awardsList.add(new JSONObject().fluentPut("uid", award.get("id")).fluentPut("awards", award.get("awards"))
                            .fluentPut("winProbability", award.get("winProbability")));
                }
            }
            lottery.put("id", lottery.getString("id"));
            lottery.put("awardsList", awardsList);
            return lottery;
        });
        StubServer.on("api/Api/Platform/addTurntableLotteryLogInfo", req -> prizeSaved(StubServer.store.add("lottery_award", prize(req))));
        StubServer.on("api/Api/Platform/updateTurntableLotteryLogInfo", req -> {
            JSONObject award = existing("lottery_award", req.str("uid"), "没有这个奖项");
            return prizeSaved(StubServer.store.update("lottery_award", award.get("id"), prize(req)));
        });
        StubServer.on("api/Api/Platform/findLotteryRewardLogInfoUid", req -> existing("lottery_award", req.str("uid"), "没有这个奖项"));
        StubServer.on("api/Api/Platform/clearOneLotteryRewardInfo", req -> {
            JSONObject award = existing("lottery_award", req.str("uid"), "没有这个奖项");
            StubServer.store.delete("lottery_award", award.get("id"));
            for (JSONObject lottery : StubServer.store.find("lottery", req)) {
                for (String level : AWARDS) {
                    if (award.getString("id").equals(lottery.getString(level))) {
                        lottery.put(level, 0);
                    }
                }
            }
            return null;
        });
        StubServer.on("api/Api/Platform/findStoreLotteryRewardLogListInfo", req ->
                pageFromZero(players(req, req.str("id")), req));
        StubServer.on("api/Api/Platform/addUserLotteryTimes", req -> {
            for (JSONObject player : players(req, req.str("lotteryId"))) {
                if (player.getString("phone").equals(req.str("phone")) && player.getString("openid").equals(req.str("openid"))) {
                    player.put("extraTimes", player.getIntValue("extraTimes") + 1);
                    return new StubServer.Said("增加抽奖次数成功", player);
                }
            }
            throw new StubServer.Refused(1, "该用户未参与此活动");
        });
        StubServer.on("api/Api/Platform/findIntermediateStatisticsList", req -> {
            JSONObject lottery = existing("lottery", req.str("id"), "没有这个抽奖活动");
            List<JSONObject> grades = new ArrayList<>();
            for (String level : AWARDS) {
                JSONObject award = StubServer.store.one("lottery_award", "id", lottery.getString(level));
                if (award != null) {
                    grades.add(new JSONObject().fluentPut("uid", award.get("id")).fluentPut("name", award.get("name"))
                            .fluentPut("countUser", winners(req, award.getString("id")).size()));
                }
            }
            return grades;
        });
        StubServer.on("api/Api/Platform/findIntermediateStatisticsUserList", req -> pageFromZero(winners(req, req.str("uid")), req));
        StubServer.on("api/Api/Platform/findTurntableLotteryDetails", Marketing1Actions::lotteryDetails);
        StubServer.on("api/Api/Platform/endTurntableLottery", req -> {
            JSONObject lottery = existing("lottery", req.str("uid"), "没有这个抽奖活动");
            if (lottery.getIntValue("open_status") != 1) {
                throw new StubServer.Refused(1, "活动已结束");
            }
            lottery.put("open_status", 0);
            return null;
        });
        // referral gifts
        StubServer.on("api/v2_1/marketing/recommend/add", req -> {
            JSONObject fields = recommend(req, null);
            fields.put("status", 1);
            return StubServer.store.add("recommend", fields);
        });
        StubServer.on("api/v2_1/marketing/recommend/update", req -> {
            JSONObject activity = existing("recommend", req.str("id"), "没有这个推荐有礼活动");
            return StubServer.store.update("recommend", activity.get("id"), recommend(req, activity));
        });
        StubServer.on("api/v2_1/marketing/recommend/getrcmdgift", req -> existing("recommend", req.str("id"), "没有这个推荐有礼活动"));
        StubServer.on("api/v2_1/marketing/recommend/wget", Marketing1Actions::recommendDetails);
        StubServer.on("api/v2_1/marketing/recommend/updatestatus", req -> {
            JSONObject activity = existing("recommend", req.str("id"), "没有这个推荐有礼活动");
            activity.put("status", req.num("status", activity.getIntValue("status")));
            return activity;
        });
        StubServer.on("api/v2_1/marketing/couponsrecord/getrecommender", req -> pageOf(records(req, "recommender"), req));
        StubServer.on("api/v2_1/marketing/couponsrecord/getrecord", req -> pageOf(records(req, "receiver"), req));
        // one-tap Moments post materials
        StubServer.on("api/v2_1/marketing/onetouch/add", req -> StubServer.store.add("onetouch", material(req)
                .fluentPut("createTime", now("yyyy-MM-dd HH:mm:ss"))));
        StubServer.on("api/v2_1/marketing/onetouch/update", req -> {
            JSONObject material = existing("onetouch", req.str("id"), "没有这个素材");
            return StubServer.store.update("onetouch", material.get("id"), material(req));
        });
        StubServer.on("api/v2_1/marketing/onetouch/list", req -> {
            List<JSONObject> mine = StubServer.store.find("onetouch", req, "storeId");
            List<JSONObject> newestFirst = new ArrayList<>();
            for (JSONObject material : mine) {
                newestFirst.add(0, material);
            }
            return pageOf(newestFirst, req);
        });
        StubServer.on("api/v2_1/marketing/onetouch/delete", req -> {
            JSONObject material = existing("onetouch", req.str("id"), "没有这个素材");
            StubServer.store.delete("onetouch", material.get("id"));
            return null;
        });
        StubServer.on("api/v2_1/marketing/onetouchshare/list", req -> pageOf(StubServer.store.find("onetouch_share", req, "oneTouchId"), req));
    }

    /** The record with this id, or a refusal with the reason. */
    private static JSONObject existing(String collection, String id, String reason) throws StubServer.Refused {
        JSONObject record = StubServer.store.one(collection, "id", id);
        if (record == null) {
            throw new StubServer.Refused(1, reason);
        }
        return record;
    }

    /** The records of the collection whose field has this value. */
    private static List<JSONObject> where(Req req, String collection, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : StubServer.store.find(collection, req)) {
            if (String.valueOf(value).equals(record.getString(field))) {
                found.add(record);
            }
        }
        return found;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static boolean today(String time) {
        return time != null && time.startsWith(now("yyyy-MM-dd"));
    }

    private static int on(String text) {
        return "true".equals(text) || "1".equals(text) ? 1 : 0;
    }

    /** The coupon's fields as the app sends them; switches as booleans, dates as milliseconds. */
    private static JSONObject coupon(Req req, JSONObject fields) throws StubServer.Refused {
        for (String key : new String[]{"exerciseTitle", "couponsType", "discount", "threshold", "discountPrice", "fullPrice", "num",
                "sphereOfActivity", "validType", "validDay", "imgs", "cdesc", "storeId", "musicId"}) {
            if (req.fields.containsKey(key)) {
                fields.put(key, req.fields.get(key));
            }
        }
        for (String key : new String[]{"couponsOnOff", "newCustomerOnOff", "phoneOnOff", "intellectScopeOnOff"}) {
            fields.put(key, on(req.str(key)) == 1);
        }
        try {
            for (String key : new String[]{"validStartTime", "validEndTime"}) {
                if (req.has(key)) {
                    fields.put(key, new SimpleDateFormat("yyyy-MM-dd").parse(req.str(key)).getTime());
                }
            }
        } catch (ParseException e) {
            throw new StubServer.Refused(1, "时间格式有误");
        }
        return fields;
    }

    /** mobile/coupons/get: the coupon with its music and the figures counted from browses and claims. */
    private static Object couponDetails(Req req) throws StubServer.Refused {
        JSONObject coupon = (JSONObject) existing("coupons", req.str("id"), "没有这个优惠券活动").clone();
        JSONObject music = StubServer.store.one("coupons_music", "id", coupon.getString("musicId"));
        coupon.put("musicDesc", music == null ? null : music.getString("musicDesc"));
        int browseToday = 0, totalBrowse = 0, dayDraw = 0, totalDraw = 0, dayUse = 0, totalUse = 0;
        for (JSONObject browse : where(req, "coupons_browse", "couponsId", coupon.getString("id"))) {
            totalBrowse++;
            browseToday += today(browse.getString("time")) ? 1 : 0;
        }
        String day = now("yyyy-MM-dd");
        for (JSONObject claim : where(req, "coupons_record", "couponsId", coupon.getString("id"))) {
            totalDraw++;
            dayDraw += day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(claim.getLongValue("createTime")))) ? 1 : 0;
            if (claim.getIntValue("couponsStatus") == 1) {
                totalUse++;
                dayUse += today(claim.getString("useTime")) ? 1 : 0;
            }
        }
        return coupon.fluentPut("browseToday", browseToday).fluentPut("totalBrowse", totalBrowse).fluentPut("dayDraw", dayDraw)
                .fluentPut("totalDraw", totalDraw).fluentPut("dayUse", dayUse).fluentPut("totalUse", totalUse);
    }

    /** The lottery's fields as the app sends them; the prize levels are the prizes' uids. */
    private static JSONObject lottery(Req req) {
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"storeId", "title", "startTime", "endTime", "isPhone", "nums", "mostWins", "isTask", "increase",
                "storeImages", "notWinningProbability", "desc", "rule", "prevent", "musicId"}) {
            if (req.fields.containsKey(key)) {
                fields.put(key, req.fields.get(key));
            }
        }
        for (String level : AWARDS) {
            fields.put(level, req.num(level, 0));
        }
        return fields;
    }

    private static JSONObject prize(Req req) {
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"awards", "storeId", "name", "content", "title", "range", "contentType", "couponAmount",
                "couponFullAmount", "couponType", "days", "startTime", "endTime", "rewardNum", "dailyCap", "winProbability", "rewardImg"}) {
            if (req.fields.containsKey(key)) {
                fields.put(key, req.fields.get(key));
            }
        }
        return fields;
    }

    private static Object prizeSaved(JSONObject award) {
        return new JSONObject().fluentPut("uid", award.get("id")).fluentPut("proportion", award.getIntValue("winProbability"));
    }

    private static List<JSONObject> players(Req req, String lotteryId) {
        return where(req, "lottery_user", "lotteryId", lotteryId);
    }

    private static List<JSONObject> winners(Req req, String awardUid) {
        return where(req, "lottery_user", "awardUid", awardUid);
    }

    /** Api/Platform/findTurntableLotteryDetails: the figures counted from browses and players, and the settings. */
    private static Object lotteryDetails(Req req) throws StubServer.Refused {
        JSONObject lottery = existing("lottery", req.str("uid"), "没有这个抽奖活动");
        JSONObject top = new JSONObject();
        int browseDay = 0, browse = 0, lotteryDay = 0, lotteries = 0, winDay = 0, wins = 0;
        for (JSONObject visit : where(req, "lottery_browse", "lotteryId", lottery.getString("id"))) {
            browse++;
            browseDay += today(visit.getString("time")) ? 1 : 0;
        }
        for (JSONObject player : players(req, lottery.getString("id"))) {
            lotteries += player.getIntValue("lotteryCount");
            lotteryDay += today(player.getString("create_time")) ? player.getIntValue("lotteryCount") : 0;
            if (player.getIntValue("awardUid") != 0) {
                wins++;
                winDay += today(player.getString("create_time")) ? 1 : 0;
            }
        }
        top.fluentPut("browseNumsDay", browseDay).fluentPut("browseNumsZong", browse).fluentPut("lotteryCountDay", lotteryDay)
                .fluentPut("lotteryCountZong", lotteries).fluentPut("winCountDay", winDay).fluentPut("winCountZong", wins);
        JSONObject info = new JSONObject();
        info.fluentPut("id", lottery.getString("id")).fluentPut("uid", lottery.get("id")).fluentPut("title", lottery.get("title"))
                .fluentPut("start_time", lottery.get("startTime")).fluentPut("end_time", lottery.get("endTime"))
                .fluentPut("is_phone", 1 - lottery.getIntValue("isPhone")).fluentPut("nums", lottery.get("nums"))
                .fluentPut("most_wins", lottery.get("mostWins")).fluentPut("is_task", lottery.get("isTask"))
                .fluentPut("prevent", lottery.get("prevent")).fluentPut("open_status", lottery.get("open_status"));
        for (int i = 0; i < AWARDS.length; i++) {
            JSONObject award = StubServer.store.one("lottery_award", "id", lottery.getString(AWARDS[i]));
            info.put(AWARDS_SNAKE[i], award == null ? null : award.getString("name"));
        }
        return new JSONObject().fluentPut("top", top).fluentPut("info", info);
    }

    /** The referral activity's fields as the app sends them; switches as 1 or 0, the two gifts with their ids. */
    private static JSONObject recommend(Req req, JSONObject old) {
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"exerciseTitle", "startTime", "endTime", "desc", "exerciseRule", "musicId", "storeId", "imgs", "merchantAccount"}) {
            if (req.fields.containsKey(key)) {
                fields.put(key, req.fields.get(key));
            }
        }
        fields.put("phoneOnOff", on(req.str("phoneOnOff")));
        fields.put("intellectScopeOnOff", on(req.str("intellectScopeOnOff")));
        JSONObject music = StubServer.store.one("coupons_music", "id", req.str("musicId"));
        fields.put("musicDesc", music == null ? null : music.getString("musicDesc"));
        for (String gift : new String[]{"recommend", "receiver"}) {
            JSONObject sent = req.fields.getJSONObject(gift);
            if (sent != null) {
                JSONObject saved = new JSONObject(sent);
                saved.put("newCustomerOnOff", on(sent.getString("newCustomerOnOff")));
                if (old == null || old.getJSONObject(gift) == null) {
                    saved.put("id", StubServer.store.add("recommend_gift", new JSONObject()).get("id"));
                } else {
                    saved.put("id", old.getJSONObject(gift).get("id"));
                }
                fields.put(gift, saved);
            }
        }
        return fields;
    }

    /** v2_1/marketing/recommend/wget: the activity with the figures counted from browses and records. */
    private static Object recommendDetails(Req req) throws StubServer.Refused {
        JSONObject activity = (JSONObject) existing("recommend", req.str("id"), "没有这个推荐有礼活动").clone();
        int dayBrowse = 0, browse = 0, dayRecommend = 0, recommend = 0, dayUse = 0, use = 0;
        for (JSONObject visit : where(req, "recommend_browse", "recommendId", activity.getString("id"))) {
            browse++;
            dayBrowse += today(visit.getString("time")) ? 1 : 0;
        }
        for (JSONObject record : where(req, "recommend_record", "recommendId", activity.getString("id"))) {
            if ("recommender".equals(record.getString("kind"))) {
                recommend++;
                dayRecommend += today(record.getString("createTime")) ? 1 : 0;
            }
            if (record.getIntValue("couponsStatus") == 1) {
                use++;
                dayUse += today(record.getString("useTime")) ? 1 : 0;
            }
        }
        return activity.fluentPut("dayBrowseNum", dayBrowse).fluentPut("browseNum", browse).fluentPut("dayRecommendNum", dayRecommend)
                .fluentPut("recommendNum", recommend).fluentPut("dayUseNum", dayUse).fluentPut("useNum", use);
    }

    private static List<JSONObject> records(Req req, String kind) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : StubServer.store.find("recommend_record", req, "recommendId")) {
            if (kind.equals(record.getString("kind"))) {
                found.add(record);
            }
        }
        return found;
    }

    private static JSONObject material(Req req) {
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"content", "imgs", "merchantAccout", "storeId"}) {
            if (req.fields.containsKey(key)) {
                fields.put(key, req.fields.get(key));
            }
        }
        return fields;
    }
}
