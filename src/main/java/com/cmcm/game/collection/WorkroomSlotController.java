/*
 * Shows the four workroom slots (clock, table, ground and board) on the decorate view. Each slot
 * has a button and a small dot that marks something newly opened in that slot. The first onShow
 * runs initViews, which finds and sizes the views, reads one SlotEntry per slot from the
 * repository into workItems, and attaches touch listeners. Later onShow calls only recompute the
 * dots and show the container. Touching a slot opens the manager's pick panel for that entry,
 * records it in selectedType and moves the focus background to that button. release nulls the
 * views and container, so the next onShow repeats the full setup.
 */
package com.cmcm.game.collection;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.game.R;
import com.cmcm.game.decoration.model.bean.SlotEntry;
import com.cmcm.game.decoration.model.enums.DecorateSlot;
import com.cmcm.game.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 装扮工作台槽位管理器
 */
public class WorkroomSlotController extends RoomPanel {
    /**
     * These views are looked up once in initViews and cleared in release. They are null before the
     * first onShow and again after release.
     */
    private RelativeLayout clockSlot = null;
    private ImageButton clockButton = null;
    private ImageView clockDot = null;

    private RelativeLayout tableSlot = null;
    private ImageButton tableButton = null;
    private ImageView tableDot = null;

    private RelativeLayout groundSlot = null;
    private ImageButton groundButton = null;
    private ImageView groundDot = null;

    private RelativeLayout boardSlot = null;
    private ImageButton boardButton = null;
    private ImageView boardDot = null;

    /**
     * Holds the entries for the four work slots, read from the repository once per view setup.
     * updateSlotVisibility does nothing while this is null.
     */
    private Map<DecorateSlot, SlotEntry> workItems = null;

    /**
     * This is the slot whose dot updateSlotVisibility updates. It starts at WORK_BOARD, so before any touch
     * only the board dot is refreshed there.
     */
    private DecorateSlot selectedType = DecorateSlot.WORK_BOARD;


    /**
     * manager and rootView are inherited fields. No view is touched until onShow.
     */
    public WorkroomSlotController(DecorateManager manager) {
        this.manager = manager;
        // rootView is only stored here; findViewById runs later in initViews, so the decorate view
        // must contain R.id.workroom_slots by the first onShow.
        rootView = manager.getDecorateView();
    }

    @Override
    public void onShow() {
        // Each show goes through initViews, which sets up once per release cycle and then
        // recomputes all four dots.
        initViews();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    void updateSlotVisibility() {
        if (workItems != null) {
            // Only the dot of the selected slot is recomputed. For example, after the table button
            // was touched only tableDot changes here, while the other three keep what the last
            // initViews set.
            switch (selectedType){
                case WORK_CLOCK:
                    clockDot.setVisibility(manager.getModel().hasNewOpenInSlot(workItems.get(DecorateSlot.WORK_CLOCK))
                            ? View.VISIBLE : View.GONE);
                    break;
                case WORK_TABLE:
                    tableDot.setVisibility(manager.getModel().hasNewOpenInSlot(workItems.get(DecorateSlot.WORK_TABLE))
                            ? View.VISIBLE : View.GONE);
                    break;
                case WORK_GROUND:
                    groundDot.setVisibility(manager.getModel().hasNewOpenInSlot(workItems.get(DecorateSlot.WORK_GROUND))
                            ? View.VISIBLE : View.GONE);
                    break;
                case WORK_BOARD:
                    boardDot.setVisibility(manager.getModel().hasNewOpenInSlot(workItems.get(DecorateSlot.WORK_BOARD))
                            ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Drops the view references and clears container, so the next onShow looks the views up
     * again and rebuilds workItems.
     */
    @Override
    public void release() {
        clockSlot = null;
        clockButton = null;
        clockDot = null;
        tableSlot = null;
        tableButton = null;
        tableDot = null;
        groundSlot = null;
        groundButton = null;
        groundDot = null;
        boardSlot = null;
        boardButton = null;
        boardDot = null;
        // selectedType is kept, so after the next setup updateSlotVisibility still targets the
        // last touched slot.
        this.container = null;
    }

    /**
     * 初始化界面显示
     */
    private void initViews () {
        // container doubles as the set-up flag: everything in this block runs once until release
        // clears it.
        if (container == null) {
            // Every later lookup is scoped to this container, so the four slot layouts must sit
            // inside workroom_slots.
            container = (RelativeLayout)rootView.findViewById(R.id.workroom_slots);

            clockSlot = (RelativeLayout)container.findViewById(R.id.decorate_solt_clock);
            tableSlot = (RelativeLayout)container.findViewById(R.id.decorate_solt_table_workroom);
            groundSlot = (RelativeLayout)container.findViewById(R.id.decorate_solt_ground_workroom);
            boardSlot = (RelativeLayout)container.findViewById(R.id.decorate_solt_board);

            // All four slot layouts use the same child tags (slot_btn, slot_ico and slot_dot), so
            // each tag lookup is made inside its own slot layout rather than through a unique id.
            clockButton = (ImageButton)clockSlot.findViewWithTag("slot_btn");
            tableButton = (ImageButton)tableSlot.findViewWithTag("slot_btn");
            groundButton = (ImageButton)groundSlot.findViewWithTag("slot_btn");
            boardButton = (ImageButton)boardSlot.findViewWithTag("slot_btn");

            ScreenUtils.layoutView(clockSlot, 263f, 48f, 30f, 30f);
            ScreenUtils.layoutView(tableSlot, 261f, 132f, 30f, 30f);
            ScreenUtils.layoutView(groundSlot, 309f, 153f, 30f, 30f);
            ScreenUtils.layoutView(boardSlot, 126f, 42f, 30f, 30f);

            ImageView clockImage = (ImageView)clockSlot.findViewWithTag("slot_ico");
            ImageView tableImage = (ImageView)tableSlot.findViewWithTag("slot_ico");
            ImageView groundImage = (ImageView)groundSlot.findViewWithTag("slot_ico");
            ImageView boardImage = (ImageView)boardSlot.findViewWithTag("slot_ico");

            ScreenUtils.layoutView(clockImage, -1f, -1f, 18f, 18f);
            ScreenUtils.layoutView(tableImage, -1f, -1f, 18f, 18f);
            ScreenUtils.layoutView(groundImage, -1f, -1f, 18f, 18f);
            ScreenUtils.layoutView(boardImage, -1f, -1f, 18f, 18f);

            clockDot = (ImageView) clockSlot.findViewWithTag("slot_dot");
            tableDot = (ImageView) tableSlot.findViewWithTag("slot_dot");
            groundDot = (ImageView) groundSlot.findViewWithTag("slot_dot");
            boardDot = (ImageView) boardSlot.findViewWithTag("slot_dot");

            ScreenUtils.layoutView(clockDot, 25f, 0f, 5f, 5f);
            ScreenUtils.layoutView(tableDot, 25f, 0f, 5f, 5f);
            ScreenUtils.layoutView(groundDot, 25f, 0f, 5f, 5f);
            ScreenUtils.layoutView(boardDot, 25f, 0f, 5f, 5f);

            // The dots start hidden here, and the lines after this block set the real state for
            // all four in the same call.
            clockDot.setVisibility(View.GONE);
            tableDot.setVisibility(View.GONE);
            groundDot.setVisibility(View.GONE);
            boardDot.setVisibility(View.GONE);

            // The map is filled once per setup, so a different entry returned by getSlotItem later
            // is not picked up until release and the next onShow.
            workItems = new HashMap<>();
            workItems.put(DecorateSlot.WORK_CLOCK, manager.getRepository().getSlotItem(DecorateSlot.WORK_CLOCK));
            workItems.put(DecorateSlot.WORK_TABLE, manager.getRepository().getSlotItem(DecorateSlot.WORK_TABLE));
            workItems.put(DecorateSlot.WORK_GROUND, manager.getRepository().getSlotItem(DecorateSlot.WORK_GROUND));
            workItems.put(DecorateSlot.WORK_BOARD, manager.getRepository().getSlotItem(DecorateSlot.WORK_BOARD));

            clockButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // The pick panel opens only on ACTION_DOWN, while selectedType and the focus
                    // background are set for every touch event this listener receives in the
                    // gesture.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        manager.showPickPanel(workItems.get(DecorateSlot.WORK_CLOCK), 2);
                    }
                    selectedType = DecorateSlot.WORK_CLOCK;
                    highlightSlot(selectedType);
                    // Returning false leaves the event unconsumed, so the button's own press and
                    // click handling still run.
                    return false;
                }
            });

            tableButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        manager.showPickPanel(workItems.get(DecorateSlot.WORK_TABLE), 1);
                    }
                    selectedType = DecorateSlot.WORK_TABLE;
                    highlightSlot(selectedType);
                    return false;
                }
            });

            groundButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        manager.showPickPanel(workItems.get(DecorateSlot.WORK_GROUND), 1);
                    }
                    selectedType = DecorateSlot.WORK_GROUND;
                    highlightSlot(selectedType);
                    return false;
                }
            });

            boardButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Clock and board pass 2 to showPickPanel, while table and ground pass 1.
                        manager.showPickPanel(workItems.get(DecorateSlot.WORK_BOARD), 2);
                    }
                    selectedType = DecorateSlot.WORK_BOARD;
                    highlightSlot(selectedType);
                    return false;
                }
            });
        }

        // These four lines run on every onShow, not only the first, so each dot reflects the model
        // at the moment the panel is shown.
        clockDot.setVisibility(manager.getModel().hasNewOpenInSlot(workItems.get(DecorateSlot.WORK_CLOCK))
                ? View.VISIBLE : View.GONE);
        tableDot.setVisibility(manager.getModel().hasNewOpenInSlot(workItems.get(DecorateSlot.WORK_TABLE))
                ? View.VISIBLE : View.GONE);
        groundDot.setVisibility(manager.getModel().hasNewOpenInSlot(workItems.get(DecorateSlot.WORK_GROUND))
                ? View.VISIBLE : View.GONE);
        boardDot.setVisibility(manager.getModel().hasNewOpenInSlot(workItems.get(DecorateSlot.WORK_BOARD))
                ? View.VISIBLE : View.GONE);

        container.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before setup or after release, when container is null.
     */
    public void resetSlotBackgrounds () {
        if (container != null) {
            groundButton.setBackgroundResource(R.drawable.bg_slot_normal);
            tableButton.setBackgroundResource(R.drawable.bg_slot_normal);
            clockButton.setBackgroundResource(R.drawable.bg_slot_normal);
            boardButton.setBackgroundResource(R.drawable.bg_slot_normal);
        }
    }

    private void highlightSlot (DecorateSlot type) {
        // Clearing all four first leaves at most one button with the focus background. A type
        // outside the four work slots leaves all of them normal. Callers are the touch listeners,
        // which exist only after setup, so the container check in resetSlotBackgrounds passes.
        resetSlotBackgrounds();
        if (type == DecorateSlot.WORK_GROUND) {
            groundButton.setBackgroundResource(R.drawable.bg_slot_focus);
        } else if (type == DecorateSlot.WORK_TABLE) {
            tableButton.setBackgroundResource(R.drawable.bg_slot_focus);
        } else if (type == DecorateSlot.WORK_CLOCK) {
            clockButton.setBackgroundResource(R.drawable.bg_slot_focus);
        } else if (type == DecorateSlot.WORK_BOARD) {
            boardButton.setBackgroundResource(R.drawable.bg_slot_focus);
        }
    }
}
