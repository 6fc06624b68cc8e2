/*
 * Precomputes a fixed table of sample points on a Bezier curve of any degree and answers lookups
 * from it. The constructor sizes the table at two floats per sample and fills it once through
 * computeCurve; the table is never changed afterwards. computeCurve scales the control points by
 * binomial coefficients with scaleByBinomial, then gets each sample as a dotProduct of those
 * points with the Bernstein power terms for that sample's parameter. evaluate maps its argument
 * straight to a sample index and returns that sample's y.
 */
package com.telbenex.launcher.folder;

/**
 * Holds x-y samples of a Bezier curve built from an array of control points
 * given as x/y pairs. {@link #evaluate(float)} returns the y value of the
 * sample nearest to the given position.
 */
public class BezierCurve {

    /**
     * Interleaved x,y pairs: sample k sits at indices 2k and 2k+1 and was computed for curve
     * parameter k/precision.
     */
    private float[] curvePoints;

    /**
     * precision must be at least 1; with 0 the table is empty and writing the first sample throws.
     */
    public BezierCurve(float[] controlPoints, int precision) {
        curvePoints = new float[precision * 2];
        computeCurve(controlPoints);
    }

    public float evaluate(float t) {
        // Rounds t*precision to the nearest index, e.g. precision 100 and t 0.254 gives 25.4+0.5,
        // truncated to 25, so y is read from index 51.
        int index = (int) (t * (curvePoints.length / 2) + 0.5);

        // A cast truncates toward zero, so small negatives already land on 0; larger ones and
        // values past the last sample are clamped here.
        if (index < 0) {
            index = 0;
        } else if (index >= curvePoints.length / 2) {
            index = curvePoints.length / 2 - 1;
        }

        return curvePoints[index * 2 + 1];
    }

    private void computeCurve(float[] controlPoints) {
        // Needs at least one complete x/y pair; with one pair every sample equals that point.
        if (controlPoints.length % 2 != 0 || controlPoints.length < 2) {
            throw new IllegalArgumentException("error in BezierCurve::Init");
        }

        int numberOfTerms = controlPoints.length / 2;
        float[] x_coefficients = new float[numberOfTerms];
        float[] y_coefficients = new float[numberOfTerms];

        int i, j;
        for (i = 0, j = 0; i < controlPoints.length;) {
            x_coefficients[j] = controlPoints[i++];
            y_coefficients[j] = controlPoints[i++];
            ++j;
        }

        scaleByBinomial(x_coefficients, x_coefficients, numberOfTerms);
        scaleByBinomial(y_coefficients, y_coefficients, numberOfTerms);

        // First sample is the first control point
        curvePoints[0] = x_coefficients[0];
        curvePoints[1] = y_coefficients[0];

        float[] ti = new float[numberOfTerms];
        int numPoints = curvePoints.length;

        for (i = 2; i < numPoints; i += 2) {
            // The parameter is i/(2*precision), i.e. k/precision for sample k, so it stays below 1
            // and ratio never divides by zero.
            float t = (i / (numPoints * 1.0f));
            float oneMinus_t = 1.0f - t;
            float ratio = t / oneMinus_t;
            ti[0] = (float) Math.pow(oneMinus_t, numberOfTerms - 1);

            for (j = 1; j < numberOfTerms; j++) {
                // Each step multiplies by t/(1-t), so term j becomes t^j*(1-t)^(N-1-j) without
                // another pow call.
                ti[j] = ti[j - 1] * ratio;
            }
            curvePoints[i] = dotProduct(x_coefficients, ti, numberOfTerms);
            curvePoints[i + 1] = dotProduct(y_coefficients, ti, numberOfTerms);
        }
    }

    public static void scaleByBinomial(float[] coefficients, float[] binomialCoefficients, int numberOfTerms) {
        binomialCoefficients[0] = coefficients[0];
        int i;
        int n = 1;
        for (i = 1; i < numberOfTerms; ++i) {
            // Multiplying before dividing keeps n an exact binomial, e.g. 4 terms give 3, then
            // 3*2/2=3, then 3*1/3=1.
            n *= (numberOfTerms - i);
            n /= i;
            binomialCoefficients[i] = coefficients[i] * n;
        }
    }

    public static float dotProduct(float[] x_coefficients, float[] y_coefficients, int numberOfTerms) {
        float total = 0.0f;
        int i = 0;

        for (i = 0; i < numberOfTerms; i++) {
            total += (x_coefficients[i] * y_coefficients[i]);
        }

        return total;
    }
}
