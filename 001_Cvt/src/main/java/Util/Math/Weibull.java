package Util.Math;

/**
 * Set of function for the Weibull distribution
 *
 */
public class Weibull {

    /**
     * Weibull mean: m(lambda,beta)=gamma(1+1/beta)/lambda^(1/beta)
     * @param lambda scale factor of the weibull distribution
     * @param beta shape factor of the weibull distribution
     * @return the mean value
     */
    public static double getM(double lambda, double beta) {
        // Takes lambda as a rate and divides by its 1/beta power, so a larger lambda gives a
        // smaller mean.
        return gamma(1 + 1 / beta) / Math.pow(lambda, 1 / beta);
    }

    /**
     * Lanczos approximation coefficients
     */
    public static double[] LANCZOS_P = { 0.99999999999980993, 676.5203681218851, -1259.1392167224028,
            771.32342877765313, -176.61502916214059, 12.507343278686905,
            -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7 };
    public static double LANCZOS_G = 7;

    /**
     * Recursively compute the gamma function on real values
     */
    public static double gamma(double x) {
        // Reflection formula: values below 0.5 are mapped to 1-x, where the approximation holds,
        // so the recursion goes at most one level deep.
        if (x < 0.5) {
            return Math.PI / (Math.sin(3.141592653589793 * x) * gamma(1 - x));
        }

        // The series approximates gamma(x+1), hence the shift by one before summing.
        x -= 1;
        double a = LANCZOS_P[0];
        double t = x + LANCZOS_G + 0.5;
        for (int i = 1; i < LANCZOS_P.length; i++) {
            a += LANCZOS_P[i] / (x + i);
        }
        return Math.sqrt(2 * Math.PI) * Math.pow(t, x + 0.5) * Math.exp(-t) * a;
    }

    public static void main(String[] args) {
        double lambda = 1.498e-4;
        double beta = 1.4;
        System.out.println("m("+lambda+","+beta+")="+Weibull.getM(lambda,beta));
    }

}
