// Stand-in for the vendor account SDK's handle on the bound account service, which the first
// commit lacks: what AidlClientManager keeps once the account app's service is connected.
package aidl;

public interface ServiceBinder {
}
