/*
 * Keeps the event names that earn-coin screens pass to CommercialManager.reportEvent in one place,
 * so that each report of an event sends the same key.
 */
package panda.keyboard.emoji.commercial;

/**
 * Names of the earn-coin events handed to CommercialManager.reportEvent.
 */
public final class StatConstants {
    /**
     * Changing a value here changes the key sent with every report of that event.
     */
    public static final String EVENT_LOTTERY_ENTRY = "earn_lottery_entry";
    public static final String GAME_END = "earn_game_end";
    public static final String LADDER_SCORE = "earn_game_ladder_score";
    public static final String REWARDED_VIDEO = "earn_rewarded_video";
    public static final String NEWS_REWARD_SHOW = "earn_news_reward_show";
    public static final String NEWS_REWARD_COINS_SHOW = "earn_news_reward_coins_show";
    public static final String NEWS_REWARD_LADDER_CLICK = "earn_news_reward_ladder_click";
    public static final String WITHDRAW_PAGE_SHOW = "earn_withdraw_page_show";
    public static final String WITHDRAW_CLICK = "earn_withdraw_click";
    public static final String WITHDRAW_RESULT = "earn_withdraw_result";
    public static final String WITHDRAW_RECORD_SHOW = "earn_withdraw_record_show";

    /**
     * The private constructor stops instances; the class only holds constants.
     */
    private StatConstants() {
    }
}
