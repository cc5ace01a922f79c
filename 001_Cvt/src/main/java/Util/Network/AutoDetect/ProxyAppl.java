package Util.Network.AutoDetect;

/**
 * Anchor of the resources of the proxy detection (images under "Proxy/").
 */
public class ProxyAppl
{
}
