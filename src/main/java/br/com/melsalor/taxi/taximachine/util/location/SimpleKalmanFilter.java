package br.com.melsalor.taxi.taximachine.util.location;

import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;

/**
 * Implementation of a simple Kalman filter adaptation to measure
 * 2D position in terms of latitude/longitude point.
 * <p/>
 * Some notes:
 * <p/>
 * # Latitude and longitude are double because if you do it float
 * the variance may grow enormously.
 * # This filter doesn't calculate the bearing of the measures.
 */
public class SimpleKalmanFilter {
    private final float MinAccuracy = 1;

    private float variance; // P matrix.  Negative means object uninitialised.  NB: units irrelevant, as long as same units used throughout
    private double lat;
    private double lng;
    private float speed = 0;
    private long TimeStamp_milliseconds;

    public long get_TimeStamp() {
        return TimeStamp_milliseconds;
    }

    public double get_lat() {
        return lat;
    }

    public double get_lng() {
        return lng;
    }

    /**
     * Accuracy is the square root of the variance; a variance of 25 gives 5.
     */
    public float get_accuracy() {
        return (float) Math.sqrt(variance);
    }

    /**
     * Sets the state directly; a non-negative variance means later process calls filter instead of
     * reinitialising.
     */
    public void setState(double inlat, double inlng, float inaccuracy, long TimeStamp_milliseconds) { // Kalman filter initialisation
        lat = inlat;
        lng = inlng;
        variance = inaccuracy * inaccuracy;
        this.TimeStamp_milliseconds = TimeStamp_milliseconds;
    }

    public SimpleKalmanFilter() {

        variance = -1;
    }

    /**
     * Merges one fix into the state and returns the filtered point as a new object.
     */
    public GPSDataObj process(GPSDataObj gpsData) {
        float accuracy = gpsData.getAcuracia();
        double lat_measurement =  gpsData.getLatitude();
        double lng_measurement =  gpsData.getLongitude();
        long gpsTimeStamp = gpsData.getQuando();
        // Accuracy is clamped to at least 1, so the measurement variance is never zero and the
        // gain denominator stays positive.
        if (accuracy < MinAccuracy) accuracy = MinAccuracy;
        // The first fix becomes the state unchanged.
        if (variance < 0) { // if variance < 0, object is unitialised, so initialise with current values
            this.TimeStamp_milliseconds = gpsTimeStamp;
            lat = lat_measurement;
            lng = lng_measurement;
            variance = accuracy * accuracy;
            this.speed = gpsData.getVelocidade();
        } else { // else apply Kalman filter methodology
            this.speed = gpsData.getVelocidade();
            // Uncertainty grows only while moving. At speed 2 over 3000 ms the variance grows by
            // 2*2*3000/1000 = 12.
            if(this.speed > 0) {
                long TimeInc_milliseconds = gpsTimeStamp - this.TimeStamp_milliseconds;
                if (TimeInc_milliseconds > 0) {
                    // time has moved on, so the uncertainty in the current position increases
                    variance += (this.speed * this.speed * TimeInc_milliseconds) / 1000;
                }
            }
            // The timestamp advances even when speed is zero or time went backwards. Example gain:
            // variance 16 and accuracy 4 give K = 16/(16+16) = 0.5, so the state moves halfway to
            // the fix and the variance halves to 8.
            this.TimeStamp_milliseconds = gpsTimeStamp;
            // Kalman gain matrix K = Covarariance * Inverse(Covariance + MeasurementVariance)
            // NB: because K is dimensionless, it doesn't matter that variance has different units to lat and lng
            float K = variance / (variance + accuracy * accuracy);
            // apply K
            lat += K * (lat_measurement - lat);
            lng += K * (lng_measurement - lng);
            // new Covarariance  matrix is (IdentityMatrix - K) * Covarariance
            variance = (1 - K) * variance;
        }

		return getGPSDataObj();
    }

    /**
     * Snapshot of the current state, always flagged as Kalman output.
     */
    public GPSDataObj getGPSDataObj() {
        GPSDataObj gps = new GPSDataObj(this.lng, this.lat);
        gps.setAcuracia(this.get_accuracy());
        gps.setVelocidade(this.speed);
        gps.setQuando(this.TimeStamp_milliseconds);
        gps.setKalmanFilter(true);
        return gps;
    }
}
