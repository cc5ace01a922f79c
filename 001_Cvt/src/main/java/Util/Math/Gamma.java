package Util.Math;

/** 
 * implementation of the Gamma function
 */
public abstract class Gamma {
    /** Natural log Gamma for real part.*/
    public static double loggamma(double x)
    {
        //ln(Gamma(x))
        double f = 0.;

        // For small x, Gamma(x) = Gamma(x+k)/(x(x+1)...(x+k-1)) moves the argument up to at least
        // 7, where the asymptotic series is accurate; f holds minus the log of that product.
        if (x < 7.)
        {
            f = x;

            for (x += 1.; x < 7.; x += 1.)
            {
                f *= x;
            }

            f = -Math.log(f);
        }

        double a1 = Math.log(2. * Math.PI)/2.;
        double a2 = 1./1680.;
        double a3 = 1./1260.;
        double a4 = 1./360.;
        double a5 = 1./12.;

        double z = 1./x/x;

        // Stirling series in 1/x with terms up to 1/x^7.
        return f + (x - 0.5)*Math.log(x) - x + a1 + (((-a2 * z + a3) * z - a4)*z + a5) / x;
    }

    /*Gamma function*/
    public static double gamma(double x)
    {
        if (x < 0.)
            return Double.NaN;
        if(x==0.)
            return 0.;
        // Above 34 the factorial and product paths would overflow long or lose precision, so the
        // log form is used instead.
        if (x > 34.)
            return Math.exp(loggamma(x));
        if(x == (int)x)
            return x <= 21. ? factoriel((int)x-1) : Math.exp(loggamma(x));
        // Half-integer case: Gamma(n+1/2) is built from Gamma(1/2)=sqrt(pi) by multiplying
        // (x-1)(x-2)...; e.g. x=2.5 gives sqrt(pi)*1.5*0.5.
        if(2*x == (int)(2*x))
        {
            double c = x;
            double f = Math.sqrt(Math.PI);

            while(c>1.0)
            {
                c-= 1.0;
                f *= c;
            }

            return f;
        }

        return Math.exp(loggamma(x));
    }

    /** Factoriel calculation. Returns 1 when p is lower than 1
     */
    private static long factoriel(int p) {
        long result = 1;

        // Overflows long past 20!, which gamma keeps from being reached by using the log form above 21.
        for (int i=1; i<=p; i++) {
            result *=i;
        }

        return result;
    }
 }
