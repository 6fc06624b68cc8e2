/*
 * Shows a panel of bread, cake and drink items with their counts and lets the player tap an item
 * to feed it to the character panel. onAttach must run before onResume: it creates the
 * ShopController with this object as its listener, takes the character panel and game messenger,
 * grants the one-time starting props and pays out any stored drug count. onResume inflates and
 * positions a fresh panel in the container, and onPause empties it. Count changes arrive through
 * updateFoodCount, and game messages record the current room and switch the panel's visibility.
 * Each item has its own AnimatorSet field that blocks further taps on that item while it is
 * non-null.
 */
package com.cmcm.game.food.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.food.CountedFoodItem;
import com.cmcm.game.food.FoodType;
import com.cmcm.game.input.RoomType;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.overlay.CharacterPanel;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.preference.PropPreference;
import com.cmcm.game.preference.RoomPreference;
import com.cmcm.game.shop.control.ShopController;
import com.cmcm.game.util.ArrayUtils;
import com.cmcm.game.util.GameConfig;
import com.cmcm.game.util.GameReportUtils;
import com.cmcm.game.util.ScreenUtils;

public class FoodPropView implements GameModule, FoodListener {
   private Context context;
   private FrameLayout parent;
   private GameUiModules game;
   private ImageView breadIcon = null;
   private ImageView cakeIcon = null;
   private ImageView drinkIcon = null;
   private TextView breadCountText = null;
   private TextView cakeCountText = null;
   private TextView drinkCountText = null;
   private ImageView breadCountIcon = null;
   private ImageView cakeCountIcon = null;
   private ImageView drinkCountIcon = null;
   private RelativeLayout propLayout = null;
   /**
    * Character panel from the game; it decides whether eating is allowed and receives each
    * consumed item.
    */
   private CharacterPanel propDispatcher = null;
   /**
    * Looked up once in the constructor; setupViews replaces its children with the freshly inflated
    * panel.
    */
   private RelativeLayout container = null;
   /**
    * Holds the per-type counts; created in onAttach, so every count method needs onAttach to have
    * run.
    */
   private ShopController propStore;
   /**
    * Game-state messenger used for guide events, item info requests and coin payouts.
    */
   private GameMessenger foodManager;
   /**
    * Non-null only while the bread tap animation runs; the bread touch handler ignores touches
    * while it is set.
    */
   private AnimatorSet breadAnimator = null;
   private AnimatorSet cakeAnimator = null;
   private AnimatorSet drinkAnimator = null;
   /**
    * Set only by message 206, so setVisibilityIfDining needs that message to arrive first.
    */
   private RoomType roomState = null;

   public FoodPropView(Context context, FrameLayout parent) {
      this.context = context;
      this.parent = parent;
      this.container = (RelativeLayout)this.parent.findViewById(R.id.game_ui_prop);
   }

   @Override
   public void onAttach(GameUiModules game, Context context, View gameView) {
      this.propDispatcher = game.getWidgetPanel();
      this.propStore = new ShopController(this.context, this);
      this.game = game;
      this.foodManager = this.game.getGameManager().getGameState();
      // initPropCounts calls addProp, which needs propStore, and applyDrugBonus needs foodManager,
      // so both are assigned before these two calls.
      this.initPropCounts();
      this.applyDrugBonus(context);
   }

   @Override
   public void onResume() {
      // Each resume inflates a new layout and new views, so the view fields always refer to the
      // latest panel.
      this.setupViews();
   }

   @Override
   public void onPause() {
      if (this.propLayout != null) {
         // Only the panel's children are removed; the emptied panel itself stays in the container
         // until the next setupViews clears it.
         this.propLayout.removeAllViews();
      }

   }

   @Override
   public void onMessage(Message message) {
      // The case is chosen by arg1, and obj carries the payload: a RoomType for 206 and a Boolean
      // for 700.
      switch(message.arg1) {
      case 206:
         this.roomState = (RoomType)message.obj;
         break;
      case 310:
         // 8 is View.GONE and 0 is View.VISIBLE; both take effect only while the recorded room is
         // the dining room, whereas 700 applies in any room.
         this.setVisibilityIfDining(8);
         break;
      case 311:
         this.setVisibilityIfDining(0);
         break;
      case 700:
         this.setPanelVisibility(((Boolean)message.obj).booleanValue()?View.VISIBLE:View.GONE);
      }

   }

   @Override
   public void onCreate() {
   }

   @Override
   public void onTick(long ticks) {
   }

   @Override
   public void updateFoodCount(FoodType foodType, int count) {
      // Food types other than these three are ignored.
      switch(foodType) {
      case BREAD:
         this.updateBreadCount(count);
         // Only bread updates send a guide event, 100 on every bread count change.
         this.foodManager.sendGuideEvent(100);
         break;
      case CAKE:
         this.updateCakeCount(count);
         break;
      case DRINK:
         this.updateDrinkCount(count);
      }

   }

   // Grants the configured starting props once, while the player is still on level 1.
   private void initPropCounts() {
      // The flag defaults to false and the level defaults to 1, so a fresh install on level 1 gets
      // the grant.
      boolean isFirstTime = PropPreference.getInstance(this.context).getBoolean("INIT_PROP", false);
      int level = PlayerPreference.getInstance(this.context).getInt("PL_LVL", 1);
      if (!isFirstTime && level == 1) {
         String propConfig = GameConfig.getInitialProps();
         // The config needs at least three comma-separated integers in bread, cake, drink order,
         // with no spaces; for example "3,2,1" adds 3 bread, 2 cake and 1 drink.
         String[] configSplit = propConfig.split(",");
         this.addProp(FoodType.BREAD, Integer.valueOf(configSplit[0]).intValue());
         this.addProp(FoodType.CAKE, Integer.valueOf(configSplit[1]).intValue());
         this.addProp(FoodType.DRINK, Integer.valueOf(configSplit[2]).intValue());
         // The flag is written only after all three adds succeed, so a parse failure leaves it
         // unset and the grant is attempted again on the next attach.
         PropPreference.getInstance(this.context).putBoolean("INIT_PROP", true);
      }

   }

   private void setupViews() {
      this.propLayout = (RelativeLayout)LayoutInflater.from(this.context).inflate(R.layout.prop_food_layout, null);
      this.breadIcon = (ImageView)this.propLayout.findViewById(R.id.img_prop_item_bread);
      this.cakeIcon = (ImageView)this.propLayout.findViewById(R.id.img_prop_item_cake);
      this.drinkIcon = (ImageView)this.propLayout.findViewById(R.id.img_prop_item_drink);
      this.breadCountText = (TextView)this.propLayout.findViewById(R.id.tv_prop_item_bread_count);
      this.cakeCountText = (TextView)this.propLayout.findViewById(R.id.tv_prop_item_cake_count);
      this.drinkCountText = (TextView)this.propLayout.findViewById(R.id.tv_prop_item_drink_count);
      this.breadCountIcon = (ImageView)this.propLayout.findViewById(R.id.img_prop_item_bread_count);
      this.cakeCountIcon = (ImageView)this.propLayout.findViewById(R.id.img_prop_item_cake_count);
      this.drinkCountIcon = (ImageView)this.propLayout.findViewById(R.id.img_prop_item_drink_count);
      // The three icons sit at x 72, 142 and 212, and each count text and count icon get the same
      // box, so the two overlap.
      ScreenUtils.layoutView(this.breadIcon, 72.0F, 132.0F, 51.0F, 38.0F);
      ScreenUtils.layoutView(this.breadCountText, 107.0F, 157.0F, 14.0F, 14.0F);
      ScreenUtils.layoutView(this.cakeIcon, 142.0F, 132.0F, 51.0F, 38.0F);
      ScreenUtils.layoutView(this.cakeCountText, 177.0F, 157.0F, 14.0F, 14.0F);
      ScreenUtils.layoutView(this.drinkIcon, 212.0F, 132.0F, 51.0F, 38.0F);
      ScreenUtils.layoutView(this.drinkCountText, 243.0F, 157.0F, 14.0F, 14.0F);
      ScreenUtils.layoutView(this.breadCountIcon, 107.0F, 157.0F, 14.0F, 14.0F);
      ScreenUtils.layoutView(this.cakeCountIcon, 177.0F, 157.0F, 14.0F, 14.0F);
      ScreenUtils.layoutView(this.drinkCountIcon, 243.0F, 157.0F, 14.0F, 14.0F);
      // Clearing first keeps repeated resumes from stacking several panels in the container.
      if (this.container != null) {
         this.container.removeAllViews();
      }

      this.container.addView(this.propLayout);
      // Returning false leaves the event unconsumed; the animator check is what stops one item
      // being consumed again while its icon is animating.
      this.breadIcon.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            GameReportUtils.appendLog("a2");
            if (FoodPropView.this.breadAnimator != null) {
               return false;
            } else {
               if (FoodPropView.this.consumeProp(FoodType.BREAD)) {
                  FoodPropView.this.animateBread(FoodPropView.this.breadIcon);
               }

               return false;
            }
         }
      });
      this.cakeIcon.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            GameReportUtils.appendLog("a3");
            if (FoodPropView.this.cakeAnimator != null) {
               return false;
            } else {
               if (FoodPropView.this.consumeProp(FoodType.CAKE)) {
                  FoodPropView.this.animateCake(FoodPropView.this.cakeIcon);
               }

               return false;
            }
         }
      });
      this.drinkIcon.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            GameReportUtils.appendLog("a4");
            if (FoodPropView.this.drinkAnimator != null) {
               return false;
            } else {
               if (FoodPropView.this.consumeProp(FoodType.DRINK)) {
                  FoodPropView.this.animateDrink(FoodPropView.this.drinkIcon);
               }

               return false;
            }
         }
      });
      this.propStore.saveAll();
      // The room is stored as a RoomType ordinal, defaulting to NONE, and is read back by index,
      // so the stored value must be a valid ordinal.
      int state = RoomPreference.getInstance(this.context).getInt("room_state", RoomType.NONE.ordinal());
      RoomType currentRoom = RoomType.values()[state];
      if (!currentRoom.equals(RoomType.DININGROOM)) {
         // The panel is hidden here but never made visible here; showing it again relies on
         // messages 311 or 700.
         this.propLayout.setVisibility(View.INVISIBLE);
      }

   }

   public boolean addProp(FoodType type, int count) {
      // Returns whatever the store's addItem reports; the UI counts change only through
      // updateFoodCount.
      return this.propStore.addItem(type, count);
   }

   public boolean addOneProp(FoodType type) {
      return this.addProp(type, 1);
   }

   /**
    * index is a FoodType ordinal; a value outside the enum throws ArrayIndexOutOfBoundsException.
    */
   public boolean addOneProp(int index) {
      return this.addOneProp(FoodType.values()[index]);
   }

   public int getPropCount(int index) {
      FoodType type = FoodType.values()[index];
      return this.propStore.getItem(type).getCount();
   }

   public int getPropCount(FoodType foodType) {
      return this.propStore.getItem(foodType).getCount();
   }

   public int getTotalProps() {
      // Returns the store's getMaxCount result, not a sum of the three item counts.
      return this.propStore.getMaxCount();
   }

   public CountedFoodItem getProp(FoodType type) {
      return this.propStore.getItem(type);
   }

   public void setPanelVisibility(int visibility) {
      // Does nothing before the first onResume has inflated the panel.
      if (this.propLayout != null) {
         this.propLayout.setVisibility(visibility);
      }

   }

   public void setVisibilityIfDining(int visibility) {
      if (this.roomState.equals(RoomType.DININGROOM)) {
         this.setPanelVisibility(visibility);
      }

   }

   /**
    * A count above zero with canEat true removes one unit, passes the item to the character panel
    * and returns true; a count above zero with canEat false shows the eat-enough notice; a zero
    * count sends an item info request. Both of the last two return false, so no animation runs.
    */
   private boolean consumeProp(FoodType type) {
      if (this.propStore.getItem(type).getCount() > 0) {
         if (this.propDispatcher.canEat()) {
            this.propStore.removeItem(type, 1);
            // The item is looked up after the removal, so the character panel receives the entry
            // as it stands after one unit is taken.
            CountedFoodItem item = this.getProp(type);
            this.propDispatcher.useFood(item);
            return true;
         }

         this.propDispatcher.showEatEnough();
      } else {
         this.foodManager.sendItemInfo(type);
      }

      return false;
   }

   private void updateBreadCount(int count) {
      // Skipped until setupViews has created the views, so counts reported before the first resume
      // are not drawn.
      if (this.breadIcon != null && this.breadCountText != null) {
         // Only an exact zero shows the empty artwork; any other count, negative included, shows
         // the normal picture.
         if (count == 0) {
            this.breadIcon.setImageResource(R.drawable.pic_bread_empty);
         } else {
            this.breadIcon.setImageResource(R.drawable.pic_bread);
         }

         this.breadCountText.setText(String.valueOf(count));
      }

   }

   private void updateCakeCount(int count) {
      if (this.cakeIcon != null && this.cakeCountText != null) {
         if (count == 0) {
            this.cakeIcon.setImageResource(R.drawable.pic_cake_empty);
         } else {
            this.cakeIcon.setImageResource(R.drawable.pic_cake);
         }

         this.cakeCountText.setText(String.valueOf(count));
      }

   }

   private void updateDrinkCount(int count) {
      if (this.drinkIcon != null && this.drinkCountText != null) {
         if (count == 0) {
            this.drinkIcon.setImageResource(R.drawable.pic_drink_empty);
         } else {
            this.drinkIcon.setImageResource(R.drawable.pic_drink);
         }

         this.drinkCountText.setText(String.valueOf(count));
      }

   }

   /**
    * The view shrinks and fades to nothing over 300 ms, then grows and fades back in over 200 ms,
    * so one tap animates for 500 ms in total.
    */
   public void animateBread(View object) {
      ObjectAnimator scaleX01 = ObjectAnimator.ofFloat(object, "scaleX", new float[]{1.0F, 0.0F});
      ObjectAnimator scaleY01 = ObjectAnimator.ofFloat(object, "scaleY", new float[]{1.0F, 0.0F});
      ObjectAnimator alpha01 = ObjectAnimator.ofFloat(object, "alpha", new float[]{1.0F, 0.0F});
      scaleX01.setDuration(300L);
      scaleY01.setDuration(300L);
      alpha01.setDuration(300L);
      ObjectAnimator scaleX10 = ObjectAnimator.ofFloat(object, "scaleX", new float[]{0.0F, 1.0F});
      ObjectAnimator scaleY10 = ObjectAnimator.ofFloat(object, "scaleY", new float[]{0.0F, 1.0F});
      ObjectAnimator alpha10 = ObjectAnimator.ofFloat(object, "alpha", new float[]{0.0F, 1.0F});
      scaleX10.setDuration(200L);
      scaleY10.setDuration(200L);
      alpha10.setDuration(200L);
      this.breadAnimator = new AnimatorSet();
      this.breadAnimator.play(scaleX01).with(scaleY01).with(alpha01);
      // after(alpha01) starts the return group when the fade-out ends; the three fade-out
      // animators share a duration, so all three have finished by then.
      this.breadAnimator.play(scaleX10).with(scaleY10).with(alpha10).after(alpha01);
      this.breadAnimator.start();
      // Clearing the field on end or cancel is what lets the bread icon accept touches again.
      this.breadAnimator.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animation) {
         }

         @Override
         public void onAnimationRepeat(Animator animation) {
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            FoodPropView.this.breadAnimator = null;
         }

         @Override
         public void onAnimationCancel(Animator animation) {
            FoodPropView.this.breadAnimator = null;
         }
      });
   }

   /**
    * Same two-stage 500 ms animation as animateBread, tracked in cakeAnimator, which blocks cake
    * taps until it ends or is cancelled.
    */
   public void animateCake(View object) {
      ObjectAnimator scaleX01 = ObjectAnimator.ofFloat(object, "scaleX", new float[]{1.0F, 0.0F});
      ObjectAnimator scaleY01 = ObjectAnimator.ofFloat(object, "scaleY", new float[]{1.0F, 0.0F});
      ObjectAnimator alpha01 = ObjectAnimator.ofFloat(object, "alpha", new float[]{1.0F, 0.0F});
      scaleX01.setDuration(300L);
      scaleY01.setDuration(300L);
      alpha01.setDuration(300L);
      ObjectAnimator scaleX10 = ObjectAnimator.ofFloat(object, "scaleX", new float[]{0.0F, 1.0F});
      ObjectAnimator scaleY10 = ObjectAnimator.ofFloat(object, "scaleY", new float[]{0.0F, 1.0F});
      ObjectAnimator alpha10 = ObjectAnimator.ofFloat(object, "alpha", new float[]{0.0F, 1.0F});
      scaleX10.setDuration(200L);
      scaleY10.setDuration(200L);
      alpha10.setDuration(200L);
      this.cakeAnimator = new AnimatorSet();
      this.cakeAnimator.play(scaleX01).with(scaleY01).with(alpha01);
      this.cakeAnimator.play(scaleX10).with(scaleY10).with(alpha10).after(alpha01);
      this.cakeAnimator.start();
      this.cakeAnimator.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animation) {
         }

         @Override
         public void onAnimationRepeat(Animator animation) {
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            FoodPropView.this.cakeAnimator = null;
         }

         @Override
         public void onAnimationCancel(Animator animation) {
            FoodPropView.this.cakeAnimator = null;
         }
      });
   }

   /**
    * Same two-stage 500 ms animation as animateBread, tracked in drinkAnimator, which blocks drink
    * taps until it ends or is cancelled.
    */
   public void animateDrink(View object) {
      ObjectAnimator scaleX01 = ObjectAnimator.ofFloat(object, "scaleX", new float[]{1.0F, 0.0F});
      ObjectAnimator scaleY01 = ObjectAnimator.ofFloat(object, "scaleY", new float[]{1.0F, 0.0F});
      ObjectAnimator alpha01 = ObjectAnimator.ofFloat(object, "alpha", new float[]{1.0F, 0.0F});
      scaleX01.setDuration(300L);
      scaleY01.setDuration(300L);
      alpha01.setDuration(300L);
      ObjectAnimator scaleX10 = ObjectAnimator.ofFloat(object, "scaleX", new float[]{0.0F, 1.0F});
      ObjectAnimator scaleY10 = ObjectAnimator.ofFloat(object, "scaleY", new float[]{0.0F, 1.0F});
      ObjectAnimator alpha10 = ObjectAnimator.ofFloat(object, "alpha", new float[]{0.0F, 1.0F});
      scaleX10.setDuration(200L);
      scaleY10.setDuration(200L);
      alpha10.setDuration(200L);
      this.drinkAnimator = new AnimatorSet();
      this.drinkAnimator.play(scaleX01).with(scaleY01).with(alpha01);
      this.drinkAnimator.play(scaleX10).with(scaleY10).with(alpha10).after(alpha01);
      this.drinkAnimator.start();
      this.drinkAnimator.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animation) {
         }

         @Override
         public void onAnimationRepeat(Animator animation) {
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            FoodPropView.this.drinkAnimator = null;
         }

         @Override
         public void onAnimationCancel(Animator animation) {
            FoodPropView.this.drinkAnimator = null;
         }
      });
   }

   // Applies the stored drug count once, scaled by the fourth configured value, then clears it.
   private void applyDrugBonus(Context context) {
      // The stored count defaults to 0, and only a positive count pays out.
      int levelSteroid = PropPreference.getInstance(context).getInt("DRUG", 0);
      if (levelSteroid > 0) {
         // The drug config must parse to at least four integers. For example, a fourth value of 5
         // with DRUG = 2 sends 10 coins.
         int[] drugArr = ArrayUtils.parseIntArray(GameConfig.getDrugConfig());
         this.foodManager.sendCoins(drugArr[3] * levelSteroid);
         // Resetting to 0 stops the same count from being paid again on the next attach.
         PropPreference.getInstance(this.context).putInt("DRUG", 0);
      }

   }
}
