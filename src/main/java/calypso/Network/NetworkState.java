package calypso.Network;

/** The dialogs' handle on the network layer; it holds nothing yet. */
public class NetworkState {
}
