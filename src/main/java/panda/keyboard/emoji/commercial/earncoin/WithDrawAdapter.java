/*
 * Binds the withdraw options sent by the server to rows built from the item_withdraw_option
 * layout.
 */
package panda.keyboard.emoji.commercial.earncoin;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.earncoin.model.WithDrawModel;
import panda.keyboard.emoji.commercial.utils.AmountFormatter;

/**
 * The withdraw options: the cash paid out and its price in coins.
 */
public class WithDrawAdapter extends com.chad.library.a.a.a_2<WithDrawModel.DataModel.ConfigModel> {

    public WithDrawAdapter(List<WithDrawModel.DataModel.ConfigModel> data) {
        super(R.layout.item_withdraw_option, data);
    }

    /**
     * The cash is shown raw after a fixed US dollar label, while the coin price goes through
     * AmountFormatter, so only the coins are formatted.
     */
    @Override
    protected void convert(View itemView, WithDrawModel.DataModel.ConfigModel item) {
        ((TextView) itemView.findViewById(R.id.withdraw_option_cash)).setText("US $ " + item.cash);
        ((TextView) itemView.findViewById(R.id.withdraw_option_coins)).setText(AmountFormatter.format(item.coins));
    }
}
