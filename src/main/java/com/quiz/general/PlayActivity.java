/*
 * Runs one quiz session: it loads questions grouped by level, shows one at a time with its correct
 * answer in a random slot, and runs a countdown for each. An answer tap or the timer running out
 * stops the timer, updates the shared Game object and shows an AnswerDialog. The dialog calls back
 * into onDialogClick, which either shows the next question or opens the summary screen. Three
 * hints (remove two answers, swap the question, audience poll) are free once and then cost coins
 * that rise with each use. Coins are written to the active player's preference file whenever they
 * change.
 */
package com.quiz.general;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.CMSFragmentActivity;
import com.quiz.general.customComponents.AnswerDialog;
import com.quiz.general.helpers.LoadingManagerNEW;
import com.quiz.general.helpers.SoundManager;
import com.quiz.general.models.Game;
import com.quiz.general.models.QuestionModel;
import com.quiz.general.parsers.QuestionsParser;

import java.util.ArrayList;
import java.util.Random;

public class PlayActivity extends CMSFragmentActivity implements AnswerDialog.NoticeDialogListener{

    TextView qText;
    ImageView qImg;
    ImageView change_img;
    ImageView timerImg;
    TextView ans1Text;
    TextView ans2Text;
    TextView ans3Text;
    TextView ans4Text;
    View ans1;
    View ans2;
    View ans3;
    View ans4;
    View audienceCoins;
    View changeCoins;
    View settingsBtn;
    /**
     * Answer text views in slot order 0 to 3; the same index selects the matching tappable view in
     * ansList2 and the percentage label in percentList.
     */
    ArrayList<TextView> ansList;
    ArrayList<View> ansList2;
    View error1;
    View error2;
    View error3;
    /**
     * Indicators for the first, second and third wrong answer, selected by the error count
     * returned from Game.onError.
     */
    ArrayList<View> errList;
    View percentA;
    View percentB;
    View percentC;
    View percentD;
    TextView percentAText;
    TextView percentBText;
    TextView percentCText;
    TextView percentDText;
    ArrayList<TextView>percentList;
    /**
     * Questions grouped by level, indexed by level number from 0 upward; setQuestion removes each
     * question it shows so it is not repeated.
     */
    ArrayList<ArrayList<QuestionModel>> allQuestions;
    QuestionModel currentQuestion;
    TextView headerScore;
    TextView headerCoins;
    View fifty_fiftyCoins;
    View fifty_fiftyBtn;
    View changeBtn;
    ImageView fifty_fiftyImg;
    View audienceBtn;
    ImageView audienceImg;
    TextView timer_sec;
    View playView;
    TextView price_fifty_fifty_txt;
    TextView price_change_txt;
    TextView price_audience_txt;
    Game game;
    int noCoins = 0;
    CountDownTimer countDownTimer;
    /**
     * Set once level 5 is reached, after which setQuestion stops counting questions toward the
     * next level.
     */
    boolean backwards = false;
    int currentLevel = 1;
    /**
     * Questions shown at the current level since the last level change; a level-up happens when it
     * reaches 5.
     */
    int numQuestions = 0;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    SoundManager snd;
    /**
     * Sound ids returned by SoundManager.load, passed later to snd.play.
     */
    int click;
    int correctSound;
    int wrongSound;
    /**
     * Slot index (0 to 3) holding the correct answer for the current question, compared against
     * the tapped view's tag.
     */
    int correct;
    AnswerDialog dialog;
    RelativeLayout question;
    LinearLayout hintsContainer;
    /**
     * Blocks further answer and hint taps once an answer has been given; resetQuestion clears it
     * for the next question.
     */
    boolean clicked = false;
    /**
     * Slots hidden by the last fifty-fifty hint, read by audience() so the poll only fills the
     * remaining wrong slot.
     */
    int removed1;
    int removed2;
    View.OnClickListener clickListener;
    /**
     * Coins earned per level for a correct answer; a level 3 question pays 3 * 20 = 60.
     */
    int newCoins = 20;
    /**
     * Milliseconds left on the running timer, updated on every tick and used to work out the time
     * spent when an answer is tapped.
     */
    long timeLeft;
    int startTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play);
        // The first file only stores which player is active, with "Guest" as the fallback; all
        // game values are then read from and written to a file named after that player.
        sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
        String user = sharedPref.getString("userID", "Guest");
        sharedPref = getSharedPreferences(user, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        int coins =  sharedPref.getInt("coins", 0);
        int highScore = sharedPref.getInt("highScoree", 0);
        // Game must exist before initializeLayoutElements, which reads its score and coins into
        // the header.
        game = new Game(coins,highScore);
        initializeLayoutElements();
        loadQuestions();
        // One second is added to the configured length; if timer_sec were "30", startTime is 31000
        // ms, so the display starts at 30 rather than dropping straight to 29.
        startTime = (Integer.valueOf(getString(R.string.timer_sec))+1)*1000;
        timeLeft = startTime;
        // startTime must be set before this call, because setQuestion goes through resetQuestion,
        // which starts a new timer from it.
        setQuestion();
        setListeners();
        snd = new SoundManager(getApplicationContext());
        click = snd.load(R.raw.click);
        correctSound = snd.load(R.raw.tacanodgovor);
        wrongSound = snd.load(R.raw.netacanodgovor);
        snd.setVolume(100);
    }

    private void startTimer(long startTime){
       // Ticks every 100 ms so the shown seconds change close to the real boundary and timeLeft
       // stays fine-grained.
       countDownTimer = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                    timeLeft = millisUntilFinished;
                    long sec = millisUntilFinished/1000;
                    // Single-digit values get a leading space so the width of the display stays
                    // the same; 7499 ms shows " 7", 12000 ms shows "12".
                    if(sec<10) {
                        timer_sec.setText(" "+sec);
                    }
                    else{
                        timer_sec.setText(""+sec);
                    }

            }

            public void onFinish() {
                // A timeout counts as the full configured time: with startTime 31000, the time
                // spent is 31 - 1 = 30 seconds.
                game.setTimeSpent(PlayActivity.this.startTime/1000-1);
                onError();
                // The dialog is only shown while the activity is not finishing, since the timer
                // can fire after the user has left the screen.
                if (!isFinishing()){ {
                    dialog = new AnswerDialog(PlayActivity.this, false,game);
                    dialog.show();
                    // The dialog window is stretched to full screen and flagged fullscreen; the
                    // same three steps follow every AnswerDialog shown here.
                    if(dialog.getWindow() != null){
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
                }
            }
        };
        countDownTimer.start();

    }

    private void initializeLayoutElements(){
        qText=findViewById(R.id.qText);
        qImg=findViewById(R.id.qImage);
        change_img=findViewById(R.id.change_img);
        timerImg=findViewById(R.id.timer_img);
        ans1Text=findViewById(R.id.ans1Text);
        ans2Text=findViewById(R.id.ans2Text);
        ans3Text=findViewById(R.id.ans3Text);
        ans4Text=findViewById(R.id.ans4Text);
        ans1=findViewById(R.id.ans1);
        ans2=findViewById(R.id.ans2);
        ans3=findViewById(R.id.ans3);
        ans4=findViewById(R.id.ans4);
        // ansList and ansList2 are filled in the same order, so an index found in one addresses
        // the same answer in the other.
        ansList = new ArrayList<TextView>();
        ansList.add(ans1Text);
        ansList.add(ans2Text);
        ansList.add(ans3Text);
        ansList.add(ans4Text);
        ansList2 = new ArrayList<View>();
        ansList2.add(ans1);
        ansList2.add(ans2);
        ansList2.add(ans3);
        ansList2.add(ans4);
        error1 = findViewById(R.id.error1);
        error2 = findViewById(R.id.error2);
        error3 = findViewById(R.id.error3);
        errList = new ArrayList<View>();
        errList.add(error1);
        errList.add(error2);
        errList.add(error3);
        percentA = findViewById(R.id.percentA);
        percentB = findViewById(R.id.percentB);
        percentC = findViewById(R.id.percentC);
        percentD = findViewById(R.id.percentD);
        percentAText = findViewById(R.id.percentAText);
        percentBText = findViewById(R.id.percentBText);
        percentCText = findViewById(R.id.percentCText);
        percentDText = findViewById(R.id.percentDText);
        percentList = new ArrayList<TextView>();
        percentList.add(percentAText);
        percentList.add(percentBText);
        percentList.add(percentCText);
        percentList.add(percentDText);
        headerScore = findViewById(R.id.headerScore);
        // Header values come from the Game built in onCreate, which holds the coins and high score
        // read from the player's preferences.
        headerScore.setText(String.valueOf(game.getScore()));
        headerCoins = findViewById(R.id.headerCoins);
        headerCoins.setText(String.valueOf(game.getCoins()));
        fifty_fiftyBtn = findViewById(R.id.fifty_fifty);
        changeBtn = findViewById(R.id.change);
        audienceBtn = findViewById(R.id.audience);
        fifty_fiftyCoins = findViewById(R.id.price_fifty_fifty);
        changeCoins = findViewById(R.id.price_change);
        fifty_fiftyImg = findViewById(R.id.fifty_fifty_img);
        audienceImg = findViewById(R.id.audience_img);
        audienceCoins = findViewById(R.id.price_audience);
        timer_sec = findViewById(R.id.timer_sec);
        playView = findViewById(R.id.play_main);
        settingsBtn = findViewById(R.id.headerSettings);
        question = findViewById(R.id.question);
        hintsContainer = findViewById(R.id.hintsContainer);
        price_change_txt = findViewById(R.id.price_change_txt);
        price_audience_txt = findViewById(R.id.price_audience_txt);
        price_fifty_fifty_txt = findViewById(R.id.price_fifty_fifty_txt);
        Typeface robotoBlack
                = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Black.ttf");
        Typeface bold
                = Typeface.createFromAsset(getAssets(),
                "fonts/RobotoCondensed-Bold.ttf");
        qText.setTypeface(robotoBlack);
        ans1Text.setTypeface(bold);
        ans2Text.setTypeface(bold);
        ans3Text.setTypeface(bold);
        ans4Text.setTypeface(bold);
        price_change_txt.setTypeface(bold);
        price_audience_txt.setTypeface(bold);
        price_fifty_fifty_txt.setTypeface(bold);
        setDrawable();
    }

    /**
     * Sets each themed image or background from MyApplication.getRes, keyed by a resource name;
     * the four answer slots and their percentage labels share one name each.
     */
    private void setDrawable(){

        timerImg.setImageResource(MyApplication.getRes("timer",getApplicationContext()));

        playView.setBackgroundResource(MyApplication.getRes("bg",getApplicationContext()));

        error1.setBackgroundResource(MyApplication.getRes("correct1",getApplicationContext()));

        error2.setBackgroundResource(MyApplication.getRes("correct2",getApplicationContext()));

        error3.setBackgroundResource(MyApplication.getRes("correct3",getApplicationContext()));

        question.setBackgroundResource(MyApplication.getRes("pitanje_podloga",getApplicationContext()));

        ans1.setBackgroundResource(MyApplication.getRes("answer_tab",getApplicationContext()));
        percentA.setBackgroundResource(MyApplication.getRes("publika_rezultat",getApplicationContext()));

        ans2.setBackgroundResource(MyApplication.getRes("answer_tab",getApplicationContext()));
        percentB.setBackgroundResource(MyApplication.getRes("publika_rezultat",getApplicationContext()));

        ans3.setBackgroundResource(MyApplication.getRes("answer_tab",getApplicationContext()));
        percentC.setBackgroundResource(MyApplication.getRes("publika_rezultat",getApplicationContext()));

        ans4.setBackgroundResource(MyApplication.getRes("answer_tab",getApplicationContext()));
        percentD.setBackgroundResource(MyApplication.getRes("publika_rezultat",getApplicationContext()));

        hintsContainer.setBackgroundResource(MyApplication.getRes("hints_bg",getApplicationContext()));
        fifty_fiftyImg.setImageResource(MyApplication.getRes("pola_pola",getApplicationContext()));
        fifty_fiftyCoins.setBackgroundResource(MyApplication.getRes("cena_pitanja",getApplicationContext()));

        change_img.setBackgroundResource(MyApplication.getRes("zamena_pitanja",getApplicationContext()));
        changeCoins.setBackgroundResource(MyApplication.getRes("cena_pitanja",getApplicationContext()));

        audienceImg.setBackgroundResource(MyApplication.getRes("publika_pitanje",getApplicationContext()));
        audienceCoins.setBackgroundResource(MyApplication.getRes("cena_pitanja",getApplicationContext()));
    }

    /**
     * Game.onError returns the running error count; for counts 1 to 3 the matching indicator in
     * errList switches to the "incorrect" drawable with that number and the wrong-answer sound
     * plays if sound is on.
     */
    public void onError(){
        int error = game.onError();
        if(error<4) {
            String err = "incorrect" + error;
            int id = getResources().getIdentifier(err, "drawable", getPackageName());
            errList.get(error - 1).setBackgroundResource(id);
            SharedPreferences sharedPrefSound = getSharedPreferences("Sound", Context.MODE_PRIVATE);
            int soundOn = sharedPrefSound.getInt("on", 1);
            // The sound setting lives in its own "Sound" preference file, with 1 (on) as the
            // default; every sound call in this class checks it.
            if (soundOn == 1) {
                snd.play(wrongSound);
            }
        }
        // Zeroes the pending coin and score values held by Game, which are then passed to the
        // dialog that follows.
        game.setNewCoins(0);
        game.setNewScore(0);
    }

    public void onCorrect(){
        // Score and coin gains are worked out from the question's own level before game.onCorrect
        // runs, and the headers are refreshed only after it.
        game.newScore(currentQuestion.getLevel());
        game.setNewCoins(newCoins*currentQuestion.getLevel());
        game.onCorrect();
        headerCoins.setText(String.valueOf(game.getCoins()));
        headerScore.setText(String.valueOf(game.getScore()));
        SharedPreferences sharedPrefSound = getSharedPreferences("Sound", Context.MODE_PRIVATE);
        int soundOn = sharedPrefSound.getInt("on", 1);
        if(soundOn==1) {
            snd.play(correctSound);
        }
        // commit writes synchronously, so the coin total is stored before the dialog appears.
        editor.putInt("coins", game.getCoins());
        editor.commit();
    }

    public void setListeners(){

        // One listener serves all four answer slots; each view's tag must hold its slot index as a
        // string so it can be compared with correct.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicked==false) {
                    clicked = true;
                    if (countDownTimer != null) {
                        // The cast applies to the difference before the integer division, so whole
                        // seconds are counted: startTime 31000 and timeLeft 24500 give 6500 / 1000
                        // = 6.
                        game.setTimeSpent((int) (startTime - timeLeft) / 1000);
                        countDownTimer.cancel();
                        // The timer is cancelled and nulled before the dialog opens so no further
                        // ticks or onFinish run for this question.
                        countDownTimer = null;
                    }
                    if (Integer.valueOf((String)view.getTag()).intValue()==correct) {
                        onCorrect();
                        dialog = new AnswerDialog(PlayActivity.this, true,game);
                        dialog.show();
                        if(dialog.getWindow() != null){
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                        WindowManager.LayoutParams.MATCH_PARENT);
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    } else {
                        onError();
                        dialog = new AnswerDialog(PlayActivity.this,false,game);
                        dialog.show();
                        if(dialog.getWindow() != null){
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT);
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        }
                    }
                }
            }
        };

        ans1.setOnClickListener(clickListener);
        ans2.setOnClickListener(clickListener);
        ans3.setOnClickListener(clickListener);
        ans4.setOnClickListener(clickListener);
        fifty_fiftyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicked==false) {
                    SharedPreferences sharedPrefSound = getSharedPreferences("Sound", Context.MODE_PRIVATE);
                    int soundOn = sharedPrefSound.getInt("on", 1);
                    if (soundOn == 1) {
                        snd.play(click);
                    }
                    // The first use is free: the flag is cleared, the price tag is shown with the
                    // base price, and the hint is applied without taking coins.
                    if (game.isFifty() == true) {
                        game.setFifty(false);
                        fifty_fiftyCoins.setVisibility(View.VISIBLE);
                        price_fifty_fifty_txt.setText(getString(R.string.price_fifty_fifty));
                        fifty_fifty();
                        game.setFiftyCurrent(true);
                    } else {
                        // The price rises by priceFactorAdd for every paid use so far. With a base
                        // of 10 and a factor of 5, the first paid use (count 1) costs 10; the
                        // count then becomes 2 and the label shows 15.
                        int price = Integer.valueOf(getString(R.string.price_fifty_fifty)) + (game.getNumberOfFiftyHelps() - 1) * Integer.valueOf(getString(R.string.priceFactorAdd));
                        if (game.takeCoins(price)) {
                            game.setNumberOfFiftyHelps(game.getNumberOfFiftyHelps()+1);
                            fifty_fifty();
                            game.setFiftyCurrent(true);
                            headerCoins.setText(String.valueOf(game.getCoins()));
                            // The price is recomputed after the count goes up so the label shows
                            // the cost of the next purchase.
                            price = Integer.valueOf(getString(R.string.price_fifty_fifty)) + (game.getNumberOfFiftyHelps() - 1) * Integer.valueOf(getString(R.string.priceFactorAdd));
                            price_fifty_fifty_txt.setText(String.valueOf(price));
                            editor.putInt("coins", game.getCoins());
                            editor.commit();
                        } else {
                            // noCoins is shared by all three hint buttons; the warning appears on
                            // the first failed attempt and then on every fifth (counts 0, 5, 10
                            // ...), so repeated taps don't stack toasts.
                            if (noCoins % 5 == 0) {
                                Toast.makeText(view.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                            }
                            noCoins++;
                        }
                    }

                }
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicked==false) {
                    SharedPreferences sharedPrefSound = getSharedPreferences("Sound", Context.MODE_PRIVATE);
                    int soundOn = sharedPrefSound.getInt("on", 1);
                    if (soundOn == 1) {
                        snd.play(click);
                    }
                    // Same free-first-then-paid scheme as fifty-fifty, using the change price and
                    // the change-question counter.
                    if (game.isChange()) {
                        game.setChange(false);
                        changeCoins.setVisibility(View.VISIBLE);
                        price_change_txt.setText(getString(R.string.price_change));
                        change();
                    } else {
                        int price = Integer.valueOf(getString(R.string.price_change)) + (game.getNumberOfChangeQuestion() - 1) * Integer.valueOf(getString(R.string.priceFactorAdd));
                        if (game.takeCoins(price)) {
                            game.setNumberOfChangeQuestion(game.getNumberOfChangeQuestion()+1);
                            change();
                            headerCoins.setText(String.valueOf(game.getCoins()));
                            price = Integer.valueOf(getString(R.string.price_change)) + (game.getNumberOfChangeQuestion() - 1) * Integer.valueOf(getString(R.string.priceFactorAdd));
                            price_change_txt.setText(String.valueOf(price));
                        } else {
                            if (noCoins % 5 == 0) {
                                Toast.makeText(view.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                            }
                            noCoins++;
                        }
                    }
                    // The coin total is saved here on every tap, whether or not coins were taken.
                    editor.putInt("coins", game.getCoins());
                    editor.commit();
                }
            }
        });

        audienceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicked==false) {
                    SharedPreferences sharedPrefSound = getSharedPreferences("Sound", Context.MODE_PRIVATE);
                    int soundOn = sharedPrefSound.getInt("on", 1);
                    if (soundOn == 1) {
                        snd.play(click);
                    }
                    // Same free-first-then-paid scheme, using the audience price and counter.
                    if (game.isAudience()) {
                        game.setAudience(false);
                        audienceCoins.setVisibility(View.VISIBLE);
                        price_audience_txt.setText(getString(R.string.price_audience));
                        audience();
                    } else {
                        int price = Integer.valueOf(getString(R.string.price_audience)) + (game.getNumberOfAudienceHelps() - 1) * Integer.valueOf(getString(R.string.priceFactorAdd));
                        if (game.takeCoins(price)) {
                            game.setNumberOfAudienceHelps(game.getNumberOfAudienceHelps()+1);
                            audience();
                            headerCoins.setText(String.valueOf(game.getCoins()));
                            price = Integer.valueOf(getString(R.string.price_audience)) + (game.getNumberOfAudienceHelps() - 1) * Integer.valueOf(getString(R.string.priceFactorAdd));
                            price_audience_txt.setText(String.valueOf(price));
                        } else {
                            if (noCoins % 5 == 0) {
                                Toast.makeText(view.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                            }
                            noCoins++;
                        }
                    }
                    editor.putInt("coins", game.getCoins());
                    editor.commit();
                }
            }
        });
    }

    /**
     * Counts as a hint, stops the current timer, then loads a new question; setQuestion starts a
     * fresh full-length timer through resetQuestion.
     */
    protected void change(){
        game.onHint();
        countDownTimer.cancel();
        countDownTimer = null;
        setQuestion();
    }

    /**
     * Shows a poll in which the correct slot gets a share that depends on the question level, and
     * the wrong slots share the rest.
     */
    protected void audience(){
        game.onHint();
        String src ="publika_inactive";
        int id = getResources().getIdentifier(src, "drawable", getPackageName());
        audienceImg.setBackgroundResource(id);
        audienceBtn.setClickable(false);
        int level = currentQuestion.getLevel();
        // higher levels give the correct answer a lower audience share
        int minForAnswer= 85 - level*15;
        Random rand = new Random();
        // x falls between minForAnswer and 100 - level*10. Level 1 gives 70 to 90; level 2 gives
        // 55 to 80; level 5 gives 10 to 50.
        int x = rand.nextInt(100-level*10-minForAnswer+1)+minForAnswer;

        percentList.get(correct).setText(String.valueOf(x)+"%");
        percentA.setVisibility(View.VISIBLE);
        percentB.setVisibility(View.VISIBLE);
        percentC.setVisibility(View.VISIBLE);
        percentD.setVisibility(View.VISIBLE);
        // After fifty-fifty, only one wrong slot is still visible, so it gets the whole remainder;
        // with x = 70 it shows 30%.
        if(game.isFiftyCurrent()) {
            int leftPerc = 100 - x;
            for (int i = 0; i < 4; i++) {
                if (i != correct&(i != removed1) & (i != removed2)) {
                    percentList.get(i).setText(String.valueOf(leftPerc)+"%");
                }
            }
        }else{
            // The remainder is split into three parts that sum to 100 - x. With x = 70: n1 = 30,
            // the first draw is 12, leaving 18; the second draw is 5, leaving 13; this gives 12, 5
            // and 13.
            ArrayList<Integer> percents = new ArrayList<Integer>();
            int n1 = 100-x;
            int tmp = rand.nextInt(n1+1);
            percents.add(tmp);
            n1-=tmp;
            tmp = rand.nextInt(n1+1);
            percents.add(tmp);
            n1-=tmp;
            percents.add(n1);
            // Each wrong label takes a random remaining part, so the biggest part is not tied to
            // any fixed slot.
            for(TextView per:percentList){
                if(per!=percentList.get(correct)){
                    per.setText(String.valueOf((percents.remove(rand.nextInt(percents.size()))))+"%");
                }
            }
        }

    }

    /**
     * Picks two different wrong slots by drawing again until the index differs from correct (and,
     * for the second, from the first). The two picks are hidden and kept in removed1 and removed2
     * for the audience hint.
     */
    protected void fifty_fifty(){
        game.onHint();
        String src ="pola_pola_inactive";
        int id = getResources().getIdentifier(src, "drawable", getPackageName());
        fifty_fiftyImg.setBackgroundResource(id);
        fifty_fiftyBtn.setClickable(false);
        Random rand = new Random();
        int n = rand.nextInt(4);
        while(n==correct){
            n = rand.nextInt(4);
        }
        removed1 = n;
        n = rand.nextInt(4);
        while(n==correct||n==removed1){
            n = rand.nextInt(4);
        }
        removed2 =  n;
        ansList2.get(removed1).setVisibility(View.INVISIBLE);
        ansList2.get(removed2).setVisibility(View.INVISIBLE);
    }

    /**
     * If parsing throws, the error is only logged and allQuestions keeps its previous value.
     */
    public void loadQuestions() {
        QuestionsParser parser = new QuestionsParser(this);
        try{
            parser.loadQuestions();
            allQuestions = parser.getQuestions();
        } catch(Exception e){
            Log.e("Questions","Exception parse xml :" + e);
        }
    }

    /**
     * Prepares the screen for a new question: clears the text and image, shows all four answers
     * and hides the poll. It starts a new timer, re-enables both one-per-question hints and lets
     * answer taps through again.
     */
    public void resetQuestion(){
        qText.setText("");
        qImg.setImageDrawable(null);
        for(TextView tv : ansList){
            tv.setText("");
        }
        for(View v : ansList2){
            v.setVisibility(View.VISIBLE);
        }
        percentA.setVisibility(View.INVISIBLE);
        percentB.setVisibility(View.INVISIBLE);
        percentC.setVisibility(View.INVISIBLE);
        percentD.setVisibility(View.INVISIBLE);
        playView.setEnabled(true);
        // Clearing this flag makes a later audience hint split the remainder across all three
        // wrong slots again.
        game.setFiftyCurrent(false);
        startTimer(startTime);
        String src ="publika_pitanje";
        int id = getResources().getIdentifier(src, "drawable", getPackageName());
        audienceImg.setBackgroundResource(id);
        audienceBtn.setClickable(true);
        src ="pola_pola";
        id = getResources().getIdentifier(src, "drawable", getPackageName());
        fifty_fiftyImg.setBackgroundResource(id);
        fifty_fiftyBtn.setClickable(true);
        clicked = false;
    }


    /**
     * Takes a random question from the current level, or steps the level down when that level has
     * only one question left.
     */
    public void setQuestion(){
        if(allQuestions.get(currentLevel).size()!=1) {
            resetQuestion();
            int questionCount = allQuestions.get(currentLevel).size();
            Random rand = new Random();
            int n = rand.nextInt(questionCount);
            currentQuestion = allQuestions.get(currentLevel).remove(n);
            // A question with empty text is shown as an image instead, using getSrc as a drawable
            // name.
            if (!currentQuestion.getText().equalsIgnoreCase("")) {
                qText.setText(currentQuestion.getText());
            } else {
                int id = getResources().getIdentifier(currentQuestion.getSrc(), "drawable", getPackageName());
                qImg.setImageResource(id);
            }
            n = rand.nextInt(4);
            // The correct answer goes into a random slot n; each other slot then takes a random
            // entry removed from the question's wrong-answer list.
            ansList.get(n).setText(currentQuestion.getCorrect());
            correct = n;
            ArrayList<String> tmp = currentQuestion.getWrong();
            int size = tmp.size();
            for (TextView tv : ansList) {
                if (ansList.get(n) != tv) {
                    // size tracks the shrinking list, so the random index always stays in range as
                    // entries are removed.
                    tv.setText(tmp.remove(rand.nextInt(size)));
                    size--;
                }
            }
            // every 5 questions move up a level until level 5, then stay there
            if(backwards==false) {
                numQuestions++;
                // Example: after five questions at level 1, the level becomes 2 and the count
                // restarts; once level 5 is reached, backwards stops any further counting.
                if (currentLevel < 5 && numQuestions == 5) {
                    currentLevel++;
                    numQuestions = 0;
                }
                if (currentLevel == 5) {
                    backwards = true;
                }
            }

        }
        else{
            // Steps down one level and tries again; once level 0 is also used up, the questions
            // are reloaded and progress starts again from level 1.
            if(currentLevel!=0) {
                currentLevel--;
                setQuestion();
            }else{
                resetGame();
                setQuestion();
            }
        }
    }

    /**
     * Reloading refills every level; the counters go back to their start values so progression
     * restarts.
     */
    private void resetGame(){
        loadQuestions();
        backwards = false;
        currentLevel = 1;
        numQuestions = 0;
    }

    /**
     * Runs when the answer dialog is dismissed: the game ends with the summary screen or continues
     * with the next question.
     */
    @Override
    public void onDialogClick() {
        if(game.isGameOver()){
            openSummary();
        }else {
            setQuestion();
        }
    }

    private void openSummary(){
        Intent i = new Intent(this,SummaryActivity.class);
        // The whole Game object goes to SummaryActivity as the "Game" extra; finish removes this
        // screen from the back stack.
        i.putExtra("Game",game);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer runs on its own, so it is cancelled here to stop ticks and onFinish from
        // touching views after the activity is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coins and high score are read again from the player's preferences on each resume, and
        // the coin header is refreshed to match.
        int coins =  sharedPref.getInt("coins", 0);
        game.setCoins(coins);
        headerCoins.setText(String.valueOf(game.getCoins()));
        int highScore = sharedPref.getInt("highScoree", 0);
        game.setHighScore(highScore);
    }

    @Override
    public void onNeedConsent() {
        super.onNeedConsent();
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyURL));
    }
}
