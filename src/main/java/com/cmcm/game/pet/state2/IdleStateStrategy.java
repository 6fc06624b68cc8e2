package com.cmcm.game.pet.state2;

import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.control.PetStateResolver;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.util.GameConfig;
import com.cmcm.game.util.MiscUtils;
import com.cmcm.launcher.utils.logging.Logger2;

/**
 * Handles an IDLE pet. The live step decays values, and the catch-up recomputes both values from
 * the elapsed time.
 */
public class IdleStateStrategy implements PetStateResolver {

    /**
     * 根据经过的时间获取当前状态
     */
    @Override
    public PetState getStateAt(PetAttributes petData, float elapsed) {
        //如果状态是闲置状态
        petData.decayVitality(elapsed);//当前精力
        petData.decaySatiety(elapsed);//当前饱腹

        PetState state;
        //状态为饥饿 困倦 委靡
        /*
         * 当前 饱腹 satiety <= 0 为饥饿状态
         * 当前 精力 vitality <= 0 为困倦状态
         * 其余为闲置状态
         */
        if (petData.getSatiety() <= 0 && petData.getVitality() <= 0) {
            state = PetState.SAG;
        } else if (petData.getSatiety() <= 0) {
            state = PetState.HUNGRY;
        } else if (petData.getVitality() <= 0) {
            state = PetState.SLEEPY;
        } else {
            state = PetState.IDLE;
        }

        return state;
    }

    /**
     * 计算当前精力以及饱腹，得到下一步状态
     */
    @Override
    public PetState getNextState(PetAttributes petData, float elapsed) {

        //更新参数
        final float satiety = MiscUtils.clampFloat(petData.getSatiety() - petData.getExtraSatiety()  //当前饱腹值 - 饱腹变化率加成
                * elapsed, 0, petData.getSatietyMax());

        // The satiety above is clamped to [0, satietyMax]. Example: satiety 40, extra rate 0.5, elapsed
        // 100 gives 0 rather than -10.
        final float vitality;
        // Below level 2 vitality does not drain and is fixed at GameConfig.getNoLimit().
        if (petData.getLevel() < 2) {
            vitality = GameConfig.getNoLimit();
        } else {
            vitality = MiscUtils.clampFloat(petData.getVitality() - elapsed*petData.getExtraVitality(), 0,
                    petData.getVitalityMax());
        }

        //判断状态
        final PetState state;
        // SAG is tested first because each single check below would also match the both-empty
        // case.
        if (satiety <= 0 && vitality <= 0) {
            state = PetState.SAG;
        } else if (satiety <= 0) {
            state = PetState.HUNGRY;
        } else if (vitality <= 0) {
            state = PetState.SLEEPY;
        } else {
            state = PetState.IDLE;
        }

        // Values are written back only after the state is chosen from the clamped locals.
        petData.setSatiety(satiety);
        petData.setVitality(vitality);
        Logger2.debug("IdleStateStrategy", "@dev backToGame: ANIM_IDLE -> " + state);
        return state;
    }

    @Override
    public PetState getState(PetAttributes petData) {
        return null;
    }

}
