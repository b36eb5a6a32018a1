/*
 * Contract for a resolver that is started, then maps one address string to another.
 */
package d.g.a.a.a.a.address;

public interface AddressResolver {
    void start();
    String resolve(String address);
}
