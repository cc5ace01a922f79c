package Bool.Computation;

import com.total.albizia.api.AlbiProperties;

/**
 * The settings given to the BDD engine, by key.
 */
public class DefaultAlbiProperties extends AlbiProperties.Default
{
}
