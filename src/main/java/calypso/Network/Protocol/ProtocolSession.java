package calypso.Network.Protocol;

/** A conversation with one node; the node dialog holds one, unused. */
public class ProtocolSession {
}
