/*
 * Shuffles 0 to n - 1 with a Fisher-Yates pass. Each step swaps cell i with a cell from 0 to i,
 * which gives every order the same chance; n of 0 or 1 comes back as is.
 */
package app.game.pintu.jigsaw.utils;

import java.util.Random;

public class GlobalUtils {

    /**
     * The numbers 0 to n - 1 in random order.
     */
    public static int[] getRandomList(int n) {
        int[] list = new int[n];
        for (int i = 0; i < n; i++) {
            list[i] = i;
        }
        Random random = new Random();
        for (int i = n - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = list[i];
            list[i] = list[j];
            list[j] = t;
        }
        return list;
    }
}
