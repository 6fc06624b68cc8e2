/*
 * Screen that holds three rooms of furniture in one scene and shows one room at a time. The
 * constructor builds four named groups and fills them with actors whose link names start with
 * "dining", "bed" or "work". handleMessage only records changes in fields, and the frame method
 * a(float) applies them on each frame in a fixed order: room visibility, item states, work items,
 * then the pillow shake. Only after that does it clear and draw through the renderer. Visibility
 * is decided by matching link-name substrings, through showGroup and findActor.
 */
package com.cmcm.game.libgdx.screen;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.cmcm.game.decoration.model.bean.Ingredient;
import com.cmcm.game.input.RoomType;
import com.cmcm.game.libgdx.actor.CheetahActor;
import com.cmcm.game.libgdx.actor.ComputerActor;
import com.cmcm.game.libgdx.actor.GiftActor;
import com.cmcm.game.libgdx.actor.UpgradeItemActor;
import com.cmcm.game.libgdx.furniture.FurnitureItem;
import com.cmcm.game.libgdx.game.CheetahGame;
import com.cmcm.game.libgdx.screen2.CheetahScreen;
import com.engine.gdx.e.a.a.a_2;
import com.engine.gdx.e.a.b_2;
import com.engine.gdx.e.a.e_2;
import com.engine.gdx.g;
import com.engine.gdx.graphics.g2d.d_2;
import com.engine.gdx.o;
import com.engine.gdx.utils.aa;

/**
 * 餐厅和家具的界面
 */
public class RoomScreen implements o {
	private CheetahGame game = null;
	private com.engine.gdx.utils.c.b_2 stage = null;
	private d_2 atlas = null;
	private CheetahActor cheetah = null;
	private ComputerActor computer = null;
	
	private GiftActor gift = null;
	private UpgradeItemActor unlock = null;
	/**
	 * Counts the frames that are only cleared. The constructor and a(int, int) reset it to 0, and
	 * drawing starts once it reaches 3.
	 */
	public volatile int warmupFrames = 0;

	// 当前所在房间
	private volatile RoomType room = RoomType.DININGROOM;

	private Context context = null;
	private e_2 frontGroup = new e_2();
	private e_2 middleGroup = new e_2();
	private e_2 afterGroup = new e_2();
	private e_2 uiGroup = new e_2();
	private CheetahScreen renderer = null;
	/**
	 * Stays null until a 312 message arrives. replaceState walks this array, so a 313 message
	 * needs a 312 message to have come first.
	 */
	private Ingredient[] states = null;
    /**
     * Set on every room change. It stays set until a frame runs while the room is BETROOM, so the
     * pillow shakes on the next bedroom frame, whatever rooms came in between.
     */
    private volatile boolean pendingPillowShake = false;		
    /**
     * True at start and after a(int, int). The first drawn frame after either one calls
     * game.setSoundEnabled(false) and clears it.
     */
    public volatile boolean pendingLayout = true;
    public volatile boolean workItemsVisible = true;
	
	public RoomScreen(final Context context, final CheetahGame game,
			com.engine.gdx.utils.c.b_2 stage) {
		this.context = context;
		this.game = game;
		this.stage = stage;
		renderer = new CheetahScreen(this.game, (com.engine.gdx.utils.viewport.Viewport) this.stage, new com.engine.gdx.graphics.g2d.b_2());
		// showGroup skips the groups named "middle" and "ui", so room changes never touch the
		// cheetah, the gift or the unlock actor.
		frontGroup.b("front");
		middleGroup.b("middle");
		afterGroup.b("after");
		uiGroup.b("ui");
		renderer.b(afterGroup);
		renderer.b(middleGroup);
		renderer.b(frontGroup);
		renderer.b(uiGroup);

		// 图集
		atlas = new d_2(
				g.e.internal("decorate/decorateResources.atlas"));
		
		// 厨房
		frontGroup.b(new FurnitureItem(atlas, "ico_table", 0, 92, 43, 466, 159, "dining_table"));
		afterGroup.b(new FurnitureItem(atlas, "ico_photo", 0, 410, 272, 238, 146, "dining_photo"));
		afterGroup.b(new FurnitureItem(atlas, "ico_livingroom_floor", 0, 0, 0, 700, 165, "dining_floor"));
		afterGroup.b(new FurnitureItem(atlas, "ico_refrigerator", 0, 18, 125, 196, 241, "dining_fridge"));
		afterGroup.b(new FurnitureItem(atlas, "ico_plant", -1, 580, 142, 84, 152, "dining_plant"));
		// 卧室
		afterGroup.b(new FurnitureItem(atlas, "ico_bedroom_floor", 0, 0, 0, 700, 165, "bed_floor"));
		afterGroup.b(new FurnitureItem(atlas, "ico_cabinet", 0, 514, 134, 168, 110, "bed_cabinet"));
		afterGroup.b(new FurnitureItem(atlas, "ico_carpet", 0, 110, 48, 400, 145, "bed_carpet"));
		afterGroup.b(new FurnitureItem(atlas, "ico_pillow", 0, 90, 72, 180, 128, "bed_pillow"));
		afterGroup.b(new FurnitureItem(atlas, "ico_light", 0, 30, 203, 186, 210,"bed_moon"));
		afterGroup.b(new FurnitureItem(atlas, "ico_clock", 0, 563, 243, 74, 70, "bed_clock"));
		afterGroup.b(new FurnitureItem(atlas, "ico_doll",-1, 214, 86, 142, 62,"bed_doll"));
		// 工作间
		frontGroup.b(new FurnitureItem(atlas, "ico_wall_clock", 0, 557, 297, 97, 97, "work_clock"));
		frontGroup.b(new FurnitureItem(atlas, "ico_desk", 0, 146, 25, 436, 182, "work_table"));
		frontGroup.b(new FurnitureItem(atlas, "ico_books",-1, 186, 156, 124, 64,"work_books"));
		frontGroup.b(new FurnitureItem(atlas, "ico_coffee",-1, 474, 172, 58, 50,"work_coffee"));
		// The computer, gift, cheetah and unlock actors are kept in fields so handleMessage can
		// forward each message to them.
		computer = new ComputerActor("work_computer");
		frontGroup.b(computer);
		afterGroup.b(new FurnitureItem(atlas, "ico_floor_office", 0, 0, 0,
				700, 165, "work_floor"));
		afterGroup.b(new FurnitureItem(atlas, "ico_board", 0, 8, 132, 286,
				268, "work_blackboard"));
		
		// 猫，解锁等级
		gift = new GiftActor("gift");
		cheetah = new CheetahActor("cheetah");
		unlock = new UpgradeItemActor(renderer, "unlock");
		
		middleGroup.b(gift);
		middleGroup.b(cheetah);
		uiGroup.b(unlock);

        warmupFrames = 0;
	}

	@Override
	public void a(float delta) { 
		// only clear the screen for the first frames
		if (warmupFrames < 3) {
			g.g.glClearColor(0, 0, 0, 0);
			g.g.glClear(16384);
			warmupFrames++;
			return;
		}

		if (pendingLayout) {
			game.setSoundEnabled(false);
			pendingLayout = false;
		}

        // The order matters. showGroup turns on every item whose name has the room prefix, so
        // updateStates must run after it to hide the frame -1 items and the items of other scenes
        // again. The work-item flag then overrides books and coffee.
        setRoom(room);

		if (states != null) { updateStates(states); }
		
		setWorkItemsVisible(workItemsVisible);
		shakePillow(room);

		// API levels up to KitKat clear to opaque light grey. Newer ones clear to transparent.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			g.g.glClearColor(0.8f, 0.8f, 0.8f, 1);
		} else {
			g.g.glClearColor(0, 0, 0, 0);
		}
		
		g.g.glClear(16384);
		if (renderer != null) {
			renderer.c();
			renderer.b();
		}
	}


    /**
     * 更改某个组的UI，使其显示，或者隐藏
     */
	public void showGroup(String linkName) {
        // Example: showGroup("bed") calls a(true) on "bed_pillow" and a(false) on "dining_table"
        // and "work_computer". Any actor whose name contains the string matches, not only one with
        // that prefix.
        aa actorGroups = renderer.i().B();
		for (int i = 0; i < actorGroups.b; i++) {
			e_2 group = (e_2) actorGroups.a(i);
			if (group.w().equals("middle") || group.w().equals("ui")) {
				continue;
			}
            aa actors = group.B();
			for (int j = 0; j < actors.b; j++) {
				if (((b_2) actors.a(j)).w().contains(linkName)) {
					((b_2) actors.a(j)).a(true);
				} else {
					((b_2) actors.a(j)).a(false);
				}
			}
		}
	}

	private void setCheetahVisible(boolean visible) {
		cheetah.a(visible);
	}

	private void setGiftVisible(boolean visible) {
		gift.a(visible);
	}

	private void setItemVisible(String linkName, boolean visible) {
		// linkName must name an existing actor. findActor returns null otherwise, and this call
		// then throws.
		findActor(linkName).a(visible);
	}

	public void setWorkItemsVisible(boolean visible) {
		// Only the workroom needs this, since showGroup has already switched off the work items in
		// the other rooms.
		if (room.equals(RoomType.WORKROOM)) {
			setItemVisible("work_books", visible);
			setItemVisible("work_coffee", visible);
		}
	}

	private void updateStates(Ingredient[] states) {
		for (int i = 0; i < states.length; ++i) {
			final Ingredient state = states[i];
			String linkName = state.getSlotName();
			int frame = state.getDecorationIndex();
			String group = state.getSceneName();
			// 设置状态
			FurnitureItem targetActor = (FurnitureItem) findActor(linkName);
			if (targetActor != null) {
				targetActor.setFrame(frame);
				// 如果房间类型不一致，则隐藏相应的actor
				if (!group.equals(room.toString())) {
					targetActor.a(false);
				}
			}
		}
	}

    // 设置指定的家园组，同时隐藏其他组
	public void setRoom(RoomType roomType) {
		room = roomType;
		// Any other RoomType leaves visibility as it was.
		if (roomType.equals(RoomType.BETROOM)) {// 床
			showGroup("bed");
		} else if (roomType.equals(RoomType.DININGROOM)) {// 餐厅
			showGroup("dining");
		} else if (roomType.equals(RoomType.WORKROOM)) {// 工作间
			showGroup("work");
		}
	}
	
	private void setRoomState(RoomType roomType) {
		room = roomType;
	}
	
	
	public void handleMessage(Message msg) {
		if (cheetah != null) {cheetah.handleMessage(msg);}
		if (gift != null) { gift.handleMessage(msg); }
		if (computer != null) {computer.handleMessage(msg);}
		if (unlock != null) {unlock.handleMessage(msg);}
		// The actors have already seen the message. msg.obj must hold the type each case casts to.
		switch (msg.arg1) {
        case 206: // room changed
        	setRoomState((RoomType) msg.obj);
        	pendingPillowShake = true;
            break;
        case 312: // all item states
        	// The array reference itself is kept, and replaceState edits it in place.
        	states = (Ingredient[]) msg.obj;
        	break;
        case 313: // one item state
        	replaceState((Ingredient) msg.obj);
        	break;
        case 311: // show cheetah and work items
        	setCheetahVisible(true);
        	workItemsVisible =true;
        	break;
		// Message 311 shows the cheetah again but not the gift.
		case 310: // hide cheetah, gift and work items
			setCheetahVisible(false);
			setGiftVisible(false);
			workItemsVisible = false;
		default:
			break;
		}
	}

    // 替换一个物品
	private void replaceState(Ingredient state) {
		// Replaces only the first entry with the same slot name. A slot name that isn't already
		// present is dropped, not added.
		for (int i = 0; i < states.length; ++i) {
			if (states[i].getSlotName().equals(state.getSlotName())) {
				states[i] = state;
				break;
			}
		}
	}

	// 枕头回弹动画
	private void shakePillow(RoomType currentRoom) {
		// Runs only while in the bedroom. The flag is cleared even when no "bed_pillow" actor is
		// found.
		if (currentRoom.equals(RoomType.BETROOM) && pendingPillowShake) {
			b_2 actor = findActor("bed_pillow");
			if (actor != null) {
				actor.e();
				actor.a(a_2
						.a(5,
								a_2.a(a_2.a(5.0f, 0.1f),
										a_2.a(-5.0f, 0.1f))));
			}
			pendingPillowShake = false;
		}
	}

    //search actors from groups
	public b_2 findActor(String linkName) {
		// search through the groups firstly
        aa groups = renderer.i().B();
		// Returns the first non-null result of a(linkName) across the renderer's groups, or null
		// if every group gives none.
		for (int i = 0; i < groups.b; i++) {
			b_2 actor = ((e_2) groups.a(i))
					.a(linkName);
			if (actor != null) {
				return actor;
			}
		}
		return null;
	}

	@Override
	public void a(int width, int height) {
		// Restarts the three cleared frames and the one-time setSoundEnabled(false) call.
		warmupFrames = 0;
        pendingLayout = true;
    }

    /**
     * 清理预设资源及场景相关的节点
     */
	public void disposeScene() {
		// The frame method must not run after this, since setRoom calls showGroup, which uses
		// renderer without a null check.
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}
		if (atlas != null) {
			atlas.dispose();
			atlas = null;
		}
		game = null;
		stage = null;
		context = null;
	}

	@Override
	public void a() {}

	@Override
	public void b() {}

	@Override
	public void c() {}

	@Override
	public void d() {}

}
