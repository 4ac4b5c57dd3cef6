package caltaro.topoSK42_light;

/**
 * A track as TrackDatabase.getTrackInfo reads it: its name, point count, period and end and start
 * time. The constructor sets every field to empty or zero.
 */
public class PointRecord {
    String name;
    int count;
    int period;
    int endTime;
    int startTime;

    PointRecord() {
        name = "";
        count = 0;
        period = 0;
        endTime = 0;
        startTime = 0;
    }

}
