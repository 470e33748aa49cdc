/*
 * Shows a touchable human figure that can be turned between front and back and switched between
 * male and female, and opens ActivityAvatarSymptoms for the body region the user touches. Two
 * counters, m_rotate and m_gender, hold the view as parities, with odd meaning front and male. The
 * rotate and gender buttons advance them, swap the colour-coded region map and the turning
 * animation, and set listener to one of four side codes. onTouch reads that code to choose a table
 * of reference colours, reads the region map's pixel under the finger through getHotspotColor,
 * draws the matching highlight and starts the symptoms screen. Most user actions also send an
 * analytics event through sendAnalytics on a background thread.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrolin.R;
import com.torrolin.Utils.ColorTool;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fragment is also the touch listener of the body image iv, so onTouch receives every event on
 * that image once onViewCreated registers it. The side and gender live only in plain fields and no
 * state is written to a Bundle, so a new instance of the fragment starts again at male front with
 * listener 2.
 */
public class FragmentAvatar extends Fragment implements View.OnTouchListener {
    private View mView;
    private ImageView iv;
    private ImageView imageView_animation;
    private ImageView imageView_color;
    private CustomTextView rotate;
    private CustomTextView gender;
    /**
     * Rotation counter where odd means front and even means back. Each rotate click adds one, so
     * from 1 the views run front, back at 2, front at 3, and so on, and only the parity is ever
     * read. If it wrapped past Integer.MAX_VALUE the parity would still alternate, because a
     * negative odd value gives -1 from % 2, which every != 0 test here treats as odd.
     */
    private int m_rotate = 1;
    /**
     * Gender counter where odd means male and even means female. The gender button adds one before
     * it chooses a branch, so the first press, from 1 to 2, shows the female figure.
     */
    private int m_gender = 1;
    /**
     * Side code read by onTouch and by the delayed runnable in checkIfAnimationDone: 1 is male
     * back, 2 male front, 3 female back, 4 female front. It starts at 2 to match the initial male
     * front view, and only the two button handlers change it. onResume leaves it as it is, so it
     * keeps whatever value the last button press set.
     */
    private int listener = 2;
    /**
     * Holds "male" or "female" once onResume has run, kept in step with m_gender by onResume and
     * both button handlers. Its value goes out as the gender_selected extra with every region
     * intent from onTouch.
     */
    public String mGender;
    /**
     * Each rotate branch keeps the AnimationDrawable it starts in its own field of these four, one
     * field per side and gender combination.
     */
    private AnimationDrawable ani,ani1,ani2,ani3;

    /**
     * Created in onCreateView and read by the click and touch handlers, which append the stored
     * "age" and "gender" values to analytics descriptions. Those handlers can only fire after the
     * view exists, so the field is set before its first use.
     */
    private MySharedPreferences mySharedPreferences;
    /**
     * A new cached thread pool replaces this on every sendAnalytics call, so the field refers only
     * to the pool of the most recent event.
     */
    private ExecutorService executorService;
    /**
     * Builder of the most recent analytics event, filled in anew on each sendAnalytics call rather
     * than reused.
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private final String TAG = "FragmentAvatar";


    /**
     * The system recreates fragments through a public no-argument constructor. This one only gives
     * mGender a non-null start, which onResume replaces before the user can touch the figure.
     */
    public FragmentAvatar() {
        mGender = new String("");
    }


    /**
     * Inflates the layout and looks up the five views the rest of the fragment uses, then sets up
     * the male front state that matches the starting counters. The listeners are attached
     * afterwards in onViewCreated, which needs these fields to be assigned already.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This will inflate the base layout for fragments
        mView = inflater.inflate(R.layout.fragment_avatar, container, false);
        // This will find the touchable image which contains back and front side of human body
        //With different areas of human body with different color patterns that will help to find the area the user touched
        iv = (ImageView) mView.findViewById(R.id.image);
        // Clears the highlight overlay. The touch handler treats an image without a tag as showing
        // this transparent drawable, so the two stay consistent at start.
        iv.setImageResource(R.drawable.transparent);


        //This will look for imageview that will display all the body parts like head,chest,back,front etc that player want to rotate
        imageView_animation = (ImageView) mView.findViewById(R.id.image_animation);

        //This will look for the imageview where all areas of body part are color coded
        imageView_color = (ImageView) mView.findViewById(R.id.image_areas);

        //This will look of button that when clicked will initiate to rotate the image
        rotate = (CustomTextView) mView.findViewById(R.id.button_rotate);

        //This will look for the button for gender where the onclick function will initiate the image to change from male to female
        gender = (CustomTextView) mView.findViewById(R.id.button_gender);
        // The animation goes in as the background, not as the image, because every branch later
        // fetches the AnimationDrawable through getBackground to start or stop it.
        try {
            imageView_animation.setBackgroundResource(R.drawable.anim_malefront2back);
        } catch (Exception e) {
            // If setting the animation throws, only a short toast appears. The fragment still
            // returns its view, and the region map below is set either way.
            Toast.makeText(getActivity(), "Sorry for inconvenience. You Device Don't have enough memory space to access this feature.", Toast.LENGTH_SHORT).show();
        }
        // Region map for male front, in line with the starting values m_rotate = 1, m_gender = 1
        // and listener = 2.
        imageView_color.setImageResource(R.drawable.male_front_color);

        // Built from the host activity, which is attached by the time onCreateView runs.
        mySharedPreferences = new MySharedPreferences(getActivity());
        return mView;
    }

    /**
     * Rebuilds the still figure from the two counters each time the fragment comes to the front
     * again, including the return from ActivityAvatarSymptoms. Each branch clears the overlay,
     * sets the region map for the current side and gender, loads the animation that turns away
     * from that side, and stops it so the figure stands still. The four parity cases cover every
     * pair of values, so exactly one branch runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Odd rotate with even gender is female front. For example, after one gender press
        // m_rotate is 1 and m_gender is 2, so 1 % 2 != 0 and 2 % 2 == 0 select this branch.
        if ((m_rotate % 2 != 0) && (m_gender % 2 == 0)) {
            iv.setImageResource(R.drawable.transparent);
            imageView_color.setImageResource(R.drawable.female_front_view_color);
            imageView_animation.setBackgroundResource(R.drawable.anim_femalefront2back);
            // The cast expects the background to be an animation list, as in every rotate branch.
            // Stopping it keeps the newly loaded animation from playing on resume.
            AnimationDrawable anm = (AnimationDrawable) imageView_animation.getBackground();
            anm.stop();
            // Kept in step with the counters because the next region intent carries this value.
            mGender = "female";
        } else if ((m_rotate % 2 == 0) && (m_gender % 2 == 0)) {
            iv.setImageResource(R.drawable.transparent);
            imageView_color.setImageResource(R.drawable.female_back_view_color);
            imageView_animation.setBackgroundResource(R.drawable.anim_femaleback2front);
            AnimationDrawable anm = (AnimationDrawable) imageView_animation.getBackground();
            anm.stop();
            mGender = "female";
        } else if ((m_rotate % 2 != 0) && (m_gender % 2 != 0)) {
            iv.setImageResource(R.drawable.transparent);
            imageView_color.setImageResource(R.drawable.male_front_color);
            imageView_animation.setBackgroundResource(R.drawable.anim_malefront2back);
            AnimationDrawable anm = (AnimationDrawable) imageView_animation.getBackground();
            anm.stop();
            mGender = "male";
        } else if ((m_rotate % 2 == 0) && (m_gender % 2 != 0)) {
            iv.setImageResource(R.drawable.transparent);
            imageView_color.setImageResource(R.drawable.male_back_color);
            imageView_animation.setBackgroundResource(R.drawable.anim_maleback2front);
            AnimationDrawable anm = (AnimationDrawable) imageView_animation.getBackground();
            anm.stop();
            mGender = "male";
        }
    }

    /**
     * Attaches the two button listeners and the touch listener once the views from onCreateView
     * exist. The rotate handler branches on the counters before changing them. The gender handler
     * changes m_gender first and branches on the new value.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each rotate click plays the turn away from the current side, advances m_rotate and sets
        // listener to the side that faces the user after the turn. Touches made while the
        // animation is still running are therefore already matched against the new side's colour
        // table.
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Male front turning to male back, so listener becomes 1, the male back code. From
                // the start, m_rotate 1 and m_gender 1 choose this branch, and m_rotate then
                // becomes 2.
                if ((m_rotate % 2 != 0) && (m_gender % 2 != 0)) {
                    imageView_animation.setBackgroundResource(R.drawable.anim_malefront2back);
                    // The new background is read back and cast so it can be started. Setting the
                    // resource alone leaves the animation still.
                    ani = (AnimationDrawable) imageView_animation.getBackground();
                    ani.start();
                    // Schedules the region map for the new side to be set after the turn, as
                    // described at checkIfAnimationDone.
                    checkIfAnimationDone(ani);
                    m_rotate++;
                    listener = 1;
                    mGender = "male";
                    // The description joins the side now shown with the stored age and gender
                    // preference values, separated by a space.
                    sendAnalytics("FragmentAvatar", "Rotate button clicked", "User viewing male back. " + mySharedPreferences.getString("age") +
                            " " + mySharedPreferences.getString("gender"));
                } else if ((m_rotate % 2 == 0) && (m_gender % 2 != 0)) {
                    // The region map is hidden while the figure turns. The delayed runnable in
                    // checkIfAnimationDone makes it visible again with the map for the new side.
                    imageView_color.setVisibility(View.GONE);
                    imageView_animation.setBackgroundResource(R.drawable.anim_maleback2front);
                    ani1 = (AnimationDrawable) imageView_animation.getBackground();
                    ani1.start();
                    checkIfAnimationDone(ani1);
                    m_rotate++;
                    // Male back turning to male front, so listener becomes 2. That is the only
                    // code whose touches onTouch handles on finger down rather than finger up.
                    listener = 2;
                    mGender = "male";
                    sendAnalytics("FragmentAvatar", "Rotate button clicked", "User viewing male front. " + mySharedPreferences.getString("age") +
                            " " + mySharedPreferences.getString("gender"));
                } else if ((m_rotate % 2 != 0) && (m_gender % 2 == 0)) {
                    // Female front turning to female back, so listener becomes 3.
                    imageView_color.setVisibility(View.GONE);
                    imageView_animation.setBackgroundResource(R.drawable.anim_femalefront2back);
                    ani2 = (AnimationDrawable) imageView_animation.getBackground();
                    ani2.start();
                    checkIfAnimationDone(ani2);
                    m_rotate++;
                    listener = 3;
                    mGender = "female";
                    sendAnalytics("FragmentAvatar", "Rotate button clicked", "User viewing female back. " + mySharedPreferences.getString("age") +
                            " " + mySharedPreferences.getString("gender"));
                } else if ((m_rotate % 2 == 0) && (m_gender % 2 == 0)) {
                    // Female back turning to female front, so listener becomes 4, whose colours
                    // onTouch checks with the wider tolerance of 30.
                    imageView_color.setVisibility(View.GONE);
                    imageView_animation.setBackgroundResource(R.drawable.anim_femaleback2front);
                    ani3 = (AnimationDrawable) imageView_animation.getBackground();
                    ani3.start();
                    checkIfAnimationDone(ani3);
                    m_rotate++;
                    listener = 4;
                    mGender = "female";
                    sendAnalytics("FragmentAvatar", "Rotate button clicked", "User viewing female front. " + mySharedPreferences.getString("age") +
                            " " + mySharedPreferences.getString("gender"));
                }
            }
        });
        // Switches between male and female while keeping the current side. Unlike rotate, it swaps
        // the map and animation at once and stops the animation, so nothing is hidden or delayed.
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented before the checks, so the branches below test the gender being
                // switched to. From m_gender 1, a press makes it 2 and the female branches apply;
                // a second press makes it 3 and male returns.
                m_gender++;
                // Front stays front, now female, so listener becomes 4.
                if ((m_rotate % 2 != 0) && (m_gender % 2 == 0)) {
                    imageView_color.setImageResource(R.drawable.female_front_view_color);
                    imageView_animation.setBackgroundResource(R.drawable.anim_femalefront2back);
                    AnimationDrawable anm = (AnimationDrawable) imageView_animation.getBackground();
                    anm.stop();
                    listener = 4;
                    mGender = "female";
                    sendAnalytics("FragmentAvatar", "Gender button clicked", "User viewing female. " + mySharedPreferences.getString("age") +
                            " " + mySharedPreferences.getString("gender"));
                } else if ((m_rotate % 2 == 0) && (m_gender % 2 == 0)) {
                    // Back stays back, now female, so listener becomes 3.
                    imageView_color.setImageResource(R.drawable.female_back_view_color);
                    imageView_animation.setBackgroundResource(R.drawable.anim_femaleback2front);
                    AnimationDrawable anm = (AnimationDrawable) imageView_animation.getBackground();
                    anm.stop();
                    listener = 3;
                    mGender = "female";
                    sendAnalytics("FragmentAvatar", "Gender button clicked", "User viewing female. " + mySharedPreferences.getString("age") +
                            " " + mySharedPreferences.getString("gender"));
                } else if ((m_rotate % 2 != 0) && (m_gender % 2 != 0)) {
                    // Front stays front, now male, so listener becomes 2, the same combination as
                    // at start after an even number of gender presses.
                    imageView_color.setImageResource(R.drawable.male_front_color);
                    imageView_animation.setBackgroundResource(R.drawable.anim_malefront2back);
                    AnimationDrawable anm = (AnimationDrawable) imageView_animation.getBackground();
                    anm.stop();
                    listener = 2;
                    mGender = "male";
                    sendAnalytics("FragmentAvatar", "Gender button clicked", "User viewing male. " + mySharedPreferences.getString("age") +
                            " " + mySharedPreferences.getString("gender"));
                } else if ((m_rotate % 2 == 0) && (m_gender % 2 != 0)) {
                    // Back stays back, now male, so listener becomes 1.
                    imageView_color.setImageResource(R.drawable.male_back_color);
                    imageView_animation.setBackgroundResource(R.drawable.anim_maleback2front);
                    AnimationDrawable anm = (AnimationDrawable) imageView_animation.getBackground();
                    anm.stop();
                    listener = 1;
                    mGender = "male";
                    sendAnalytics("FragmentAvatar", "Gender button clicked", "User viewing male. " + mySharedPreferences.getString("age") +
                            " " + mySharedPreferences.getString("gender"));
                }
            }
        });

        // Only the body image gets this fragment as its touch listener, so the view passed to
        // onTouch is always iv.
        if (iv != null) {
            iv.setOnTouchListener(this);
        }
    }

    /**
     * Runs after onViewCreated once the host activity has been created, and logs that the avatar
     * screen was opened.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendAnalytics("FragmentAvatar", "Open FragmentAvatar", "User opens FragmentAvatar");
    }

    /**
     * Waits for the turning animation, then shows the region map again with the picture for the
     * side given by listener. The wait is a fixed 1100 ms and does not ask the animation whether
     * it has ended. If the total frame time of the animation resources changed, the map would
     * appear before or after the turn finishes.
     */
    private void checkIfAnimationDone(AnimationDrawable anim) {
        // A Handler built with no arguments binds to the calling thread's looper. This is called
        // from button clicks on the main thread, so the runnable also runs there and may change
        // views.
        Handler h = new Handler();
        // The runnable reads listener when it runs, not when it is posted. If gender is pressed
        // 500 ms after a rotate, the map set at 1100 ms follows the newer listener. Each rotate
        // click posts its own runnable, so quick clicks queue several runnables, and each one
        // applies the listener current at its own run time.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The map set matches the side now facing the user, following the meaning of
                // listener, and is shown again after being hidden for the turn.
                imageView_color.setVisibility(View.VISIBLE);
                if (listener == 1) {
                    imageView_color.setImageResource(R.drawable.male_back_color);
                } else if (listener == 2) {
                    imageView_color.setImageResource(R.drawable.male_front_color);
                } else if (listener == 3) {
                    imageView_color.setImageResource(R.drawable.female_back_view_color);
                } else if (listener == 4) {
                    imageView_color.setImageResource(R.drawable.female_front_view_color);
                }
            }
        }, 1100);

    }

    /**
     * Turns a touch on the body image into a region choice. The code in listener picks one of four
     * colour tables, each with eleven regions. The colour under the finger is read from the region
     * map, and the first table entry close to it sets the highlight overlay and starts
     * ActivityAvatarSymptoms. The male front table reacts on ACTION_DOWN and the other three on
     * ACTION_UP. Down and up return true, which keeps the rest of the gesture coming here, while
     * other actions return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Stays false when the image is missing or the action is neither down nor up, which tells
        // the view system the event was not consumed.
        boolean handledHere = false;
        // getAction is not masked, so a second finger's pointer-down or pointer-up carries index
        // bits. It never equals ACTION_DOWN or ACTION_UP and falls into the default branches.
        final int action = ev.getAction();
        // Coordinates are relative to the touched view and truncated to whole pixels. They are
        // used unchanged on the region map view, so the lookup lines up only when the two views
        // cover the same area at the same scale.
        final int evX = (int) ev.getX();
        final int evY = (int) ev.getY();
        // -1 means the overlay is left as it is. The final check nextImage > 0 relies on generated
        // resource ids being positive.
        int nextImage = -1;
        // Male front, code 2, set at start and by the rotate and gender handlers.
        if (listener == 2) {
            // v is iv, whose id is R.id.image, and View.findViewById returns the view itself when
            // its own id matches, so this yields v.
            final ImageView imageView = (ImageView) v.findViewById(R.id.image); // gets the imageview that will used to display the human body front or back image
            if (imageView == null) {
                handledHere = false;
            } else {
                // The tag holds the resource id of the overlay this handler last drew. No tag
                // means nothing has been drawn yet, which is treated as the transparent drawable.
                final Integer tagNum = (Integer) imageView.getTag();
                final int currentResource;
                if (tagNum == null) {
                    currentResource = R.drawable.transparent;
                } else {
                    currentResource = tagNum.intValue();
                }
                // For this side, finger down looks up the region and acts at once. Finger up only
                // reports the event as handled and does not pick a new overlay.
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Colour of the region map under the finger, or 0 when the point is
                        // outside that map's bitmap or the map cannot be read.
                        final int touchColor = getHotspotColor(R.id.image_areas, evX, evY);
                        ColorTool ct = new ColorTool();
                        // Passed to ColorTool.closeMatch together with each reference colour to
                        // decide whether the touched colour counts as that region.
                        int tolerance = 20;
                        // Default result when no region matches, so a touch between regions clears
                        // any earlier highlight.
                        nextImage = R.drawable.transparent;
                        // Regions are tried in order and the first close match wins, so if two
                        // reference colours are both near the touched colour only the earlier
                        // region opens. Every branch follows the same pattern: choose the overlay,
                        // start ActivityAvatarSymptoms with three extras, then log the click.
                        if (ct.closeMatch(Color.parseColor("#ff0000"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_head;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            // In every branch of this method, click_on_head carries a gender and
                            // part path for the chosen region, clicked_on_part carries the label
                            // text, and gender_selected carries the current mGender.
                            intent.putExtra("click_on_head", "male/head");
                            intent.putExtra("clicked_on_part", "Head");
                            intent.putExtra("gender_selected", mGender);
                            // The new screen starts from inside the touch event, and the overlay
                            // is still set after the switch below. When the user comes back,
                            // onResume resets the picture of iv to transparent but leaves its tag
                            // holding the last overlay id.
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male head front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#0000ff"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_shoulders;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/shoulder");
                            intent.putExtra("clicked_on_part", "Shoulders");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male shoulders front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#ffff00"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_chest;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/chest");
                            intent.putExtra("clicked_on_part", "Chest");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male chest front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#808080"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_hips;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/hips");
                            intent.putExtra("clicked_on_part", "Hips");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male hips front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#00ff00"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_hands;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/hands");
                            intent.putExtra("clicked_on_part", "Hands");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male hands front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#ff00ff"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_arms;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/arms");
                            intent.putExtra("clicked_on_part", "Arms");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male arms front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#e65100"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_abdomen;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/abdomen");
                            intent.putExtra("clicked_on_part", "Abdomen");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male abdomen front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#3e2723"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_legs;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/legs");
                            intent.putExtra("clicked_on_part", "Legs");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male legs front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#4caf50"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_feet;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/feet");
                            intent.putExtra("clicked_on_part", "Feet");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male feet front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#00bff3"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_pelvis;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/pelvis");
                            intent.putExtra("clicked_on_part", "Pelvis");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male pelvis front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#070005"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_front_sel_neck;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/neck");
                            intent.putExtra("clicked_on_part", "Neck");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male neck front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));

                        }

                        // Down is consumed whether or not a region matched, so the matching up
                        // event is also delivered here.
                        handledHere = true;
                        break;
                    }
                    // When the tag says nothing is drawn, transparent is set again. Otherwise
                    // nextImage stays -1 and the overlay chosen on down remains.
                    case MotionEvent.ACTION_UP: {
                        if (currentResource == R.drawable.transparent) {
                            nextImage = R.drawable.transparent;
                            handledHere = true;
                        } else {
                            handledHere = true;
                        }
                        break;
                    }
                    // Move, cancel and other actions are left unconsumed and change nothing.
                    default: {
                        handledHere = false;
                    }
                }
                // The overlay and its id in the tag are set together, so the next event sees which
                // overlay is showing. A -1 from a case that chose nothing skips both.
                if (handledHere && nextImage > 0) {
                    imageView.setImageResource(nextImage);
                    imageView.setTag(Integer.valueOf(nextImage));
                }
            }
        } else if (listener == 1) {
            // Male back, code 1: the same kind of lookup as male front, but it acts on ACTION_UP
            // and uses its own reference colours.
            final ImageView imageView = (ImageView) v.findViewById(R.id.image);
            if (imageView == null) {
                handledHere = false;
            } else {
                final Integer tagNum = (Integer) imageView.getTag();
                final int currentResource;
                if (tagNum == null) {
                    currentResource = R.drawable.transparent;
                } else {
                    currentResource = tagNum.intValue();
                }
                // Down mainly needs to be consumed so that the up event arrives here; the region
                // is chosen on up.
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (currentResource == R.drawable.male_back) {
                            nextImage = R.drawable.transparent;
                            handledHere = true;
                        } else {
                            handledHere = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The lookup uses the point where the finger is lifted, not where it first
                        // went down.
                        final int touchColor = getHotspotColor(R.id.image_areas, evX, evY);
                        ColorTool ct = new ColorTool();
                        int tolerance = 20;
                        nextImage = R.drawable.transparent;
                        // Male back table covering head, shoulder, neck, back, lower back, hips,
                        // buttocks, arms, hands, legs and feet.
                        if (ct.closeMatch(Color.parseColor("#d70000"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_head;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/head");
                            intent.putExtra("clicked_on_part", "Head");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male head back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#0000e1"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_shoulders;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/shoulder");
                            intent.putExtra("clicked_on_part", "Shoulder");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male shoulder back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#1c1c1c"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_neck;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/neck");
                            intent.putExtra("clicked_on_part", "Neck");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male neck back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#c7cb00"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_back;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/back");
                            intent.putExtra("clicked_on_part", "Back");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#c73400"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_lower_back;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/lower-back");
                            intent.putExtra("clicked_on_part", "Lower Back");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male head lower back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#6b6b6b"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_hips;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/hips");
                            intent.putExtra("clicked_on_part", "Hips");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male head hips back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#00a4d7"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_buttocks;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/buttockrectum");
                            intent.putExtra("clicked_on_part", "Buttock/Rectum");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male buttocks back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#e500e4"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_arms;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/arms");
                            intent.putExtra("clicked_on_part", "Arms");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male arms back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#00d700"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_hands;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/hands");
                            intent.putExtra("clicked_on_part", "Hands");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male hands back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#f16c63"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_legs;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/legs");
                            intent.putExtra("clicked_on_part", "Legs");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male legs back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#1f8a2d"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_m_back_sel_feet;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "male/feet");
                            intent.putExtra("clicked_on_part", "Feet");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked male feet back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        }
                        // Up is consumed even when nothing matched. In that case nextImage is
                        // transparent, so any earlier highlight is cleared.
                        handledHere = true;
                        break;
                    }
                    default: {
                        handledHere = false;
                    }
                }
                if (handledHere && nextImage > 0) {
                    imageView.setImageResource(nextImage);
                    imageView.setTag(Integer.valueOf(nextImage));
                }
            }
        } else if (listener == 3) {
            // Female back, code 3: acts on ACTION_UP like male back.
            final ImageView imageView = (ImageView) v.findViewById(R.id.image);
            if (imageView == null) {
                handledHere = false;
            } else {
                final Integer tagNum = (Integer) imageView.getTag();
                final int currentResource;
                if (tagNum == null) {
                    currentResource = R.drawable.transparent;
                } else {
                    currentResource = tagNum.intValue();
                }
                switch (action) {
                    // On down, transparent is chosen only when the tag already says transparent,
                    // so nothing visible changes. A highlight that is showing stays until the up
                    // event decides.
                    case MotionEvent.ACTION_DOWN: {
                        if (currentResource == R.drawable.transparent) {
                            nextImage = R.drawable.transparent;
                            handledHere = true;
                        } else {
                            handledHere = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Lookup at the point where the finger is lifted.
                        final int touchColor = getHotspotColor(R.id.image_areas, evX, evY);
                        ColorTool ct = new ColorTool();
                        int tolerance = 20;
                        nextImage = R.drawable.transparent;
                        // Female back table covering head, neck, back, arms, hands, lower back,
                        // buttocks, hips, legs, feet and shoulder.
                        if (ct.closeMatch(Color.parseColor("#7778b3"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_head;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/head");
                            intent.putExtra("clicked_on_part", "Head");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female head back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#b68e27"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_neck;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/neck");
                            intent.putExtra("clicked_on_part", "Neck");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female neck back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#693d52"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_back;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/back");
                            intent.putExtra("clicked_on_part", "Back");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#bba4c8"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_arms;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/arms");
                            intent.putExtra("clicked_on_part", "Arms");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female arms back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#72249a"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_hands;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/hands");
                            intent.putExtra("clicked_on_part", "Hands");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female hands back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#5b8e55"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_lower_back;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/lower-back");
                            intent.putExtra("clicked_on_part", "Lower Back");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female head lower back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#a63d7a"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_buttocks;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/buttockrectum");
                            intent.putExtra("clicked_on_part", "Buttock/Rectum");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female buttocks back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#590055"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_hips;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/hips");
                            intent.putExtra("clicked_on_part", "Hips");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female hips back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#f16c63"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_legs;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/legs");
                            intent.putExtra("clicked_on_part", "Legs");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female legs back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#9d5b36"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_feet;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/feet");
                            intent.putExtra("clicked_on_part", "Feet");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female feet back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#00b3c5"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_back_sel_shoulders;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/shoulder");
                            intent.putExtra("clicked_on_part", "Shoulder");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female shoulders back. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        }
                        // Consumed even when nothing matched; nextImage is then transparent and
                        // clears an earlier highlight.
                        handledHere = true;
                        break;
                    }
                    default: {
                        handledHere = false;
                    }
                }
                if (handledHere && nextImage > 0) {
                    imageView.setImageResource(nextImage);
                    imageView.setTag(Integer.valueOf(nextImage));
                }
            }
        } else if (listener == 4) {
            // Female front, code 4: acts on ACTION_UP.
            final ImageView imageView = (ImageView) v.findViewById(R.id.image);
            if (imageView == null) {
                handledHere = false;
            } else {
                final Integer tagNum = (Integer) imageView.getTag();
                final int currentResource;
                if (tagNum == null) {
                    currentResource = R.drawable.transparent;
                } else {
                    currentResource = tagNum.intValue();
                }
                // Down only consumes the event so the up event arrives; as with female back, a
                // transparent tag just sets transparent again.
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (currentResource == R.drawable.transparent) {
                            nextImage = R.drawable.transparent;
                            handledHere = true;
                        } else {
                            handledHere = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        final int touchColor = getHotspotColor(R.id.image_areas, evX, evY);
                        ColorTool ct = new ColorTool();
                        // Only this table uses tolerance 30; the other three pass 20, so changing
                        // one value does not change the rest.
                        int tolerance = 30;
                        nextImage = R.drawable.transparent;
                        // Female front table covering head, neck, shoulders, chest, arms, hands,
                        // abdomen, pelvis, hips, legs and feet.
                        if (ct.closeMatch(Color.parseColor("#ff8457"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_head;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/head");
                            intent.putExtra("clicked_on_part", "Head");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female head front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#565656"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_neck;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/neck");
                            intent.putExtra("clicked_on_part", "Neck");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female neck front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#d799ff"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_shoulders;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/shoulder");
                            intent.putExtra("clicked_on_part", "Shoulder");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female shoulders front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#455200"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_chest;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/chest");
                            intent.putExtra("clicked_on_part", "Chest");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female chest front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#71007b"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_arms;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/arms");
                            intent.putExtra("clicked_on_part", "Arms");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female arms front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#7aff64"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_hands;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/hands");
                            intent.putExtra("clicked_on_part", "Hands");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female hands front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#ffaf72"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_abdomen;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/abdomen");
                            intent.putExtra("clicked_on_part", "Abdomen");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female abdomen front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#9e8ed2"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_pelvis;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/pelvis");
                            intent.putExtra("clicked_on_part", "Pelvis");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female pelvis front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#bb385d"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_hips;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/hips");
                            intent.putExtra("clicked_on_part", "Hips");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female hips front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#a98c87"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_legs;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/legs");
                            intent.putExtra("clicked_on_part", "Legs");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female legs front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        } else if (ct.closeMatch(Color.parseColor("#56b859"), touchColor, tolerance)) {
                            nextImage = R.drawable.avt_f_front_sel_feet;
                            Intent intent = new Intent(getActivity(), ActivityAvatarSymptoms.class);
                            intent.putExtra("click_on_head", "female/feet");
                            intent.putExtra("clicked_on_part", "Feet");
                            intent.putExtra("gender_selected", mGender);
                            startActivity(intent);
                            sendAnalytics("FragmentAvatar", "Avatar clicked", "User clicked female feet front. " + mySharedPreferences.getString("age") +
                                    " " + mySharedPreferences.getString("gender"));
                        }
                        // Consumed even when nothing matched, and the transparent default clears
                        // an earlier highlight.
                        handledHere = true;
                        break;
                    }
                    default: {
                        handledHere = false;
                    }
                }
                if (handledHere && nextImage > 0) {
                    imageView.setImageResource(nextImage);
                    imageView.setTag(Integer.valueOf(nextImage));
                }
            }
        }
        // Listener only ever holds 1 to 4, from its start value and the two button handlers, so
        // one of the four branches always runs. The result is false only for unconsumed actions or
        // a missing image.
        return handledHere;
    }

    /**
     * Returns the ARGB colour of view hotspotId at (x, y) in that view's pixel coordinates, or 0
     * when the view or bitmap is missing. getPixel accepts only coordinates inside the bitmap, so
     * 0 is also returned when x and y lie outside the view.
     */
    public int getHotspotColor(int hotspotId, int x, int y) {
        // The hotspot view is the colour-coded region map, not the touched image. It is looked up
        // through the fragment's root view each time rather than through the imageView_color
        // field.
        ImageView img = (ImageView) getView().findViewById(hotspotId);
        if (img == null) {
            Log.d("ImageAreasActivity", "Hot spot image not found");
            return 0;
        } else {
            // With the drawing cache enabled, getDrawingCache renders the view as it appears on
            // screen. The touch coordinates therefore index the picture at its displayed size,
            // with any scaling already applied.
            img.setDrawingCacheEnabled(true);
            Bitmap cache = img.getDrawingCache();
            // A null cache stays null here, so the check below returns 0 instead of calling
            // createBitmap with null.
            Bitmap hotspots = cache == null ? null : Bitmap.createBitmap(cache);
            if (hotspots == null) {
                Log.d("ImageAreasActivity", "Hot spot bitmap was not created");
                return 0;
            } else {
                // The cache is switched off only after the bitmap for this lookup has been made.
                img.setDrawingCacheEnabled(false);
                // For a bitmap 300 wide and 600 high, x must be 0 to 299 and y 0 to 599. A touch
                // at x 300 or at y -1 returns 0 without calling getPixel.
                if (x < 0 || y < 0 || x >= hotspots.getWidth() || y >= hotspots.getHeight()) {
                    return 0;
                }
                // A packed ARGB int, the same form Color.parseColor gives for the reference
                // colours that onTouch compares it with.
                return hotspots.getPixel(x, y);
            }
        }
    }

    /**
     * Sends one analytics event off the main thread. The builder gets the host activity as
     * context, the given item name, category and description, the screen name as content type and
     * Symptoms as the custom event. Its build result is run on a new cached thread pool, and
     * because execute takes a Runnable, build returns one.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new pool is made for each call. A cached pool starts a thread on demand and ends
        // threads left idle for sixty seconds.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("FragmentAvatar")
                .setContentDescription(contentDescription)
                .setCustomEvent("Symptoms");
        // execute returns at once and the event is sent on the pool thread, so sending does not
        // hold up the click or touch that caused it.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
