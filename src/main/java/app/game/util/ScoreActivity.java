/*
 * Shows a ranked list of scores as centered text rows, with the first row largest and highlighted.
 * The static start helpers place the scores in the intent under one of three keys: a
 * comma-separated string, an integer list or a string list. onCreate checks those keys in a fixed
 * order and uses the first one present. Without any key it falls back to the shared top scores.
 * Sorting, when wanted, happens in the helpers; onCreate keeps the order it is given.
 */
package app.game.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.game.solitaire.BaseAppCompatActivity;
import app.game.solitaire.SharedData;
import app.util.FormatUtils;
import app.zip.viewer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 显示排行
 */
public class ScoreActivity extends BaseAppCompatActivity {


    public static final String Intent_Scores = "scores";
    public static final String Intent_Scores_Ints = "scores_Ints";
    public static final String Intent_Scores_List = "scoresList";


    /**
     * onCreate splits the string on commas and keeps the given order. For null, an empty ArrayList
     * goes under the same key; since that value is not a String, getStringExtra returns null in
     * onCreate and the table stays empty.
     */
    public static void start(Context context, String scores) {
        Intent i = new Intent(context, ScoreActivity.class);
        if (scores == null) {
            i.putExtra(Intent_Scores, new ArrayList<String>());
        } else {
            i.putExtra(Intent_Scores, scores);
        }
        context.startActivity(i);

    }

    /**
     * 直接求List<String>的排行
     */
    public static void startStr(Context context, ArrayList<String> scores) {
        Intent i = new Intent(context, ScoreActivity.class);
        if (scores == null) {
            scores = new ArrayList<>();
        }
        i.putStringArrayListExtra(Intent_Scores_List, scores);
        context.startActivity(i);
    }

    /**
     * Sorts a copy in descending order, so the caller's list is left untouched. Each value is
     * formatted with FormatUtils.formatTime and the strings go through startStr. E.g. [30, 90]
     * lists 90 first, then 30.
     */
    public static void startTime(Context context, ArrayList<Integer> times) {
        ArrayList<String> timeStrList = new ArrayList<>();
        if (times == null) {
            times = new ArrayList<>();
        }
        ArrayList<Integer> sortList = new ArrayList<>(times);
        Collections.sort(sortList);
        Collections.reverse(sortList);
        for (Integer time : sortList) {
            timeStrList.add(FormatUtils.formatTime(time));
        }
        startStr(context, timeStrList);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score);

        TableLayout tl = findViewById(R.id.score_layout);

        List<String> scores = new ArrayList<>();


        Intent intent = getIntent();


        // Only the first key found is used. Without any key, shared scores for keys 0 to 9 are
        // read with default 0, and zero entries are skipped.
        if (intent != null && intent.hasExtra(Intent_Scores)) {
            String scoresStr = intent.getStringExtra(Intent_Scores);
            if (scoresStr != null) {
                Collections.addAll(scores, scoresStr.split(","));
            }
        } else if (intent != null && intent.hasExtra(Intent_Scores_Ints)) {
            for (Integer score : intent.getIntegerArrayListExtra(Intent_Scores_Ints)) {
                scores.add(score + "");
            }
        } else if (intent != null && intent.hasExtra(Intent_Scores_List)) {


            scores = intent.getStringArrayListExtra(Intent_Scores_List);
        } else {
            for (int i = 0; i < 10; i++) {
                if (SharedData.scores.get(i, 0) != 0) {
                    scores.add(SharedData.scores.get(i, 0) + "");
                }
            }
        }

        for (int i = 0; i < scores.size(); i++) {
            TextView tv = new TextView(this);

            tv.setText(String.format(Locale.getDefault(), "%s", scores.get(i)));

            // Text size drops by 10 per rank from 60, with a floor of 18. Ranks 0 to 4 get 60, 50,
            // 40, 30 and 20; rank 5 computes 10, so it and every later rank get 18.
            int size = 60 - 10 * i;

            if (size <= 18) {
                size = 18;
            }

            tv.setTextSize(size);

            // Only the top row uses the highlight color; the rest use the normal text color.
            if (i == 0) {
                tv.setTextColor(SharedData.prefs.getHighlightColor());
            } else {
                tv.setTextColor(SharedData.prefs.getTextColor());
            }

            tv.setGravity(Gravity.CENTER);


            TableRow tr = new TableRow(this);
            tr.addView(tv);
            tr.setGravity(Gravity.CENTER);
            tl.addView(tr);

        }
    }

    public static void start(Context context, ArrayList<Integer> scores) {
        start(context, scores, true);
    }

    /**
     * With needSort, the caller's list is sorted in place in descending order before it is sent;
     * false keeps the given order. A null list skips sorting and is sent as an empty list.
     */
    public static void start(Context context, ArrayList<Integer> scores, boolean needSort) {
        Intent i = new Intent(context, ScoreActivity.class);
        if (needSort && scores != null) {
            Collections.sort(scores);
            Collections.reverse(scores);
        }
        if (scores == null) {
            scores = new ArrayList<>();
        }
        i.putIntegerArrayListExtra(Intent_Scores_Ints, scores);
        context.startActivity(i);
    }
}
