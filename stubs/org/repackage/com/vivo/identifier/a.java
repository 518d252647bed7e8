// Stand-in: the vivo identifier client of the MSA OAID SDK (a vendor .aar that no registry serves). There is no
// vivo identifier provider to ask here; it keeps the id type and package of the last query asked of it.
package org.repackage.com.vivo.identifier;

/**
 * Identifier client: asked again for an id whenever the identifier provider reports a change.
 */
public class a {
    /** Id type of the last query, -1 before any. */
    public int queryType = -1;
    /** Package of the last query. */
    public String queryPackage;

    /** Queries the id of the given type for the given package again. */
    public void d(int type, String packageName) {
        queryType = type;
        queryPackage = packageName;
    }
}
