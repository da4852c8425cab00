package ACT_1;

/**
 * Level object types, as placed in the objectSpawns tables and handled by LevelScreen.
 */
public class ACT {
    /**
     * Values 32..39 also index Painter.typeSizes, which is sized 40 for that reason.
     */
    static final int ACT_32_AREA_SENSOR = 32;
    static final int ACT_34_FREEZE = 34;
    static final int ACT_35_END = 35;
    static final int ACT_36_BOSS_DROP = 36;
    static final int ACT_37_LAYER_SPAWN = 37;
    static final int ACT_38_BRIDGE = 38;
    static final int ACT_39_SPIKE = 39;
}
