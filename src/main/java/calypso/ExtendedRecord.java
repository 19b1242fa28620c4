package calypso;

/** A settings panel owner's record that its panel reads first (the panel's page 0); the same values as BasicRecord. */
public interface ExtendedRecord extends BasicRecord
	{
	}
