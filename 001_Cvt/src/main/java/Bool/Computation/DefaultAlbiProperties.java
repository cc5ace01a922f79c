package Bool.Computation;

import com.total.albizia.api.AlbiProperties;

import java.util.HashMap;

/**
 * The settings given to the BDD engine, by key.
 */
public class DefaultAlbiProperties extends HashMap<Object, Object> implements AlbiProperties
{
}
