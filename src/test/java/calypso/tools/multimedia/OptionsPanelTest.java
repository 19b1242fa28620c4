/*
 * Checks that the multimedia options panel for id 7 shows three stored flags as check boxes,
 * notices an edit and saves it as one update, and that it picks the default or the custom store.
 * Every panel built here has its private detectMode run by reflection and then loadSettings, in
 * that order.
 */
package calypso.tools.multimedia;

import static org.junit.jupiter.api.Assertions.*;

import calypso.SettingsPanelTestStore;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** The multimedia options of id 7. Their build stops at its first layout constraint, a blank
 * literal, before it looks for the store: the test has the panel look as the build would next. */
class OptionsPanelTest
	{
	final SettingsPanelTestStore store = new SettingsPanelTestStore( ) ;

	OptionsPanel panel( ) throws Exception
		{
		OptionsPanel p = new OptionsPanel( "7", store.db ) ;
		Method detect = OptionsPanel.class.getDeclaredMethod( "detectMode" ) ;
		detect.setAccessible( true ) ;
		detect.invoke( p ) ;
		p.loadSettings( ) ;
		return p ;
		}

	@Test
	void theStoredOptionsAreShownEditedAndStored( ) throws Exception
		{
		// Of the three stored values, the blank ones are expected to show as ticked and "x" as
		// unticked.
		store.answer( "7", 1, new String[] { "7" } ).answer( "7", 3, new String[] { "", "x", "" } ) ;
		OptionsPanel p = panel( ) ;
		assertEquals( Arrays.asList( true, false, true ), Arrays.asList( p.firstBox.isSelected( ),
			p.secondBox.isSelected( ), p.thirdBox.isSelected( ) ) ) ;
		assertFalse( p.hasChanges( ) ) ;
		p.secondBox.setSelected( true ) ;
		assertTrue( p.hasChanges( ) ) ;
		assertTrue( p.saveToStore( ) ) ;
		assertEquals( 1, store.updates.size( ) ) ;
		// The single update recorded ends in 7, the panel's id.
		assertTrue( store.updates.get( 0 ).toString( ).endsWith( "7" ) ) ;
		}

	@Test
	void theDefaultStoreIsUsedWhenItHoldsTheKeyElseTheOther( ) throws Exception
		{
		store.answer( "7", 1, new String[] { "7" } ) ;
		assertEquals( OptionsPanel.MODE_DEFAULT, panel( ).mode ) ;
		// This store's first answer for key 7 has no values, and detection is then expected to
		// settle on MODE_CUSTOM.
		SettingsPanelTestStore other = new SettingsPanelTestStore( ).answer( "7", 1 ).answer( "7", 1, new String[] { "7" } ) ;
		OptionsPanel p = new OptionsPanel( "7", other.db ) ;
		Method detect = OptionsPanel.class.getDeclaredMethod( "detectMode" ) ;
		detect.setAccessible( true ) ;
		detect.invoke( p ) ;
		assertEquals( OptionsPanel.MODE_CUSTOM, p.mode ) ;
		}
	}
