package panda.keyboard.emoji.commercial.earncoin.model;

import java.util.List;

/**
 * Reply of /withdraw/getBalanceInfo: code 1 on success, the coin balance and the withdraw options.
 */
public class WithDrawModel {
    public int code;
    public DataModel data;

    public static class DataModel {
        public int coins;
        public List<ConfigModel> configs;

        /** One withdraw option: its coin cost, the cash paid out and the fee taken. */
        public static class ConfigModel {
            public int id;
            public int coins;
            public float cash;
            public String currency;
            public double fee;
        }
    }
}
