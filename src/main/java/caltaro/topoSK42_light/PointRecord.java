package caltaro.topoSK42_light;

/**
 * Plain holder; the constructor sets every field to empty or zero.
 */
public class PointRecord {
    String label;
    int height;
    int width;
    int value;
    int code;

    PointRecord() {
        label = "";
        height = 0;
        width = 0;
        value = 0;
        code = 0;
    }

}
