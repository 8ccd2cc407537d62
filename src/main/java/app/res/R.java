package app.res;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int animals = 0x7f080062;
        public static final int cards = 0x7f080070;
        public static final int demo = 0x7f080094;
        public static final int diamonds = 0x7f08009b;
        public static final int fruit = 0x7f0800a9;
        public static final int fruits = 0x7f0800aa;
        public static final int puzzle_demo = 0x7f080162;

        private drawable() {
        }
    }
}
