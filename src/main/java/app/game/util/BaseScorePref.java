package app.game.util;

import android.annotation.SuppressLint;

import app.ToolsApplication;
import app.lib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Holds one score list per level, keyed by the current value of level, plus the display colors.
 */
public class BaseScorePref implements Serializable {

  public int level = 0;

  public int rootBgColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_grey_900);

  public int titleBgColor =
          ToolsApplication.getInstance().getResources().getColor(R.color.black);

  public int titleTextColor =
          ToolsApplication.getInstance().getResources().getColor(R.color.md_grey_500);

  @SuppressLint("UseSparseArrays")
  public HashMap<Integer, ArrayList<Integer>> levelScoreMap = new HashMap<>();

  public int levelMin;

  public int levelMax;

  /**
   * @param keepHighestThenRemoveLowest
   * true-compare with the lowest score and replace it
   * false-compare with the highest score and replace it, so lower scores are kept
   */
  @SuppressLint("UseSparseArrays")
  public static boolean isLevelTopTen(
          BaseScorePref pref,
          int score,
          boolean keepHighestThenRemoveLowest
  ) {
    if (pref.levelScoreMap == null) {
      pref.levelScoreMap = new HashMap<>();
    }
    ArrayList<Integer> scoreList = pref.levelScoreMap.get(pref.level);
    if (scoreList == null) {
      // init
      scoreList = new ArrayList<>();
      pref.levelScoreMap.put(pref.level, scoreList);
    }
    // On an empty list only a positive score is recorded. A zero or negative score returns false.
    if (scoreList.isEmpty()) {
      if (score > 0) {
        scoreList.add(score);
        return true;
      }
    } else {
      // Ascending order puts the lowest score at index 0 and the highest at the last index.
      Collections.sort(scoreList);
      final int tailIndex;
      if (keepHighestThenRemoveLowest) {
        tailIndex = 0;
      } else {
        tailIndex = scoreList.size() - 1;
      }
      Integer tail = scoreList.get(tailIndex);
      // While the list has room any positive score enters. A full list takes a score only when it
      // beats the compared entry (ties do not count), and that entry goes, so ten scores stay.
      if (scoreList.size() < 10 ? score > 0 : (keepHighestThenRemoveLowest ? tail < score : score < tail)) {
        if (scoreList.size() >= 10) {
          scoreList.remove(tailIndex);
        }
        scoreList.add(score);
        Collections.sort(scoreList);
        return true;
      }
    }
    return false;
  }


  /**
   * remove the lowest top10, by default
   */
  @SuppressLint("UseSparseArrays")
  public static boolean isLevelTopTen(BaseScorePref pref, int score) {
    return isLevelTopTen(pref, score, true);
  }
}
