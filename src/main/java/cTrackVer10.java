import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * MIDlet for the candy-tracking game: builds the menu, sound, high-score and how-to screens lazily
 * and routes their commands; lifecycle calls go through MobileRated first.
 */
public class cTrackVer10 extends MIDlet implements CommandListener, ItemCommandListener {

	public void commandAction(Command command, Item item) {
	}

	private GameScreen gameScreen;
	/**
	 * A new GameScreen is built on every Play, picking up the current sound setting.
	 */
	public void showGameScreen() {
		try {
			gameScreen = new GameScreen(this, soundOn);
			gameScreen.startStage();
		} catch (IOException e) {
			// If startStage throws, the exception is only printed and the screen is still shown.
			e.printStackTrace();
		}

		getDisplay().setCurrent(gameScreen);
	}

	public void commandAction(Command command, Displayable displayable) {
		// OK and the implicit List SELECT_COMMAND share the same index mapping: 0 play, 1 sound, 2
		// high score, 3 how to play, 4 exit; it must match the item order in get_menuList.
		if (displayable == menuList) {
			if (command == okCommand) {
				switch (this.get_menuList().getSelectedIndex()) {
				case 0: {
					this.showGameScreen();
					break;
				}
				case 1: {
					this.getDisplay().setCurrent(this.get_soundForm());
					break;
				}
				case 2: {
					this.getDisplay().setCurrent(this.get_highScoreForm());
					this.baca();
					break;
				}
				case 3: {
					this.getDisplay().setCurrent(this.get_howToForm());
					break;
				}
				case 4: {
					exitMIDlet();
					break;
				}
				}
			} else if (command == cancelCommand) {
				exitMIDlet();
			} else if (command == List.SELECT_COMMAND) {
				switch (this.get_menuList().getSelectedIndex()) {
				case 0: {
					this.showGameScreen();
					break;
				}
				case 1: {
					this.getDisplay().setCurrent(this.get_soundForm());
					break;
				}
				case 2: {
					this.getDisplay().setCurrent(this.get_highScoreForm());
					this.baca();
					break;
				}
				case 3: {
					this.getDisplay().setCurrent(this.get_howToForm());
					break;
				}
				case 4: {
					exitMIDlet();
					break;
				}
				}
			}
		} else if (displayable == soundForm) {
			if (command == okCommand2) {
				// Index 0 of the exclusive group is "On", so sound is on exactly when the first
				// choice is selected.
				soundOn = soundGroup.isSelected(0);
				this.getDisplay().setCurrent(get_menuList());

			}
		} else if (displayable == highScoreForm) {
			if (command == backCommand) {
				this.getDisplay().setCurrent(get_menuList());
			}
		} else if (displayable == howToForm) {
			if (command == backCommand4) {
				this.getDisplay().setCurrent(get_menuList());
			}
		}
	}

	/**
	 * Caches the Display before the splash screen is built with it.
	 */
	private void showSplash() {
		display = Display.getDisplay(this);
		new SplashScreen(display, this);
	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	public void old_sa() {
	}

	public void pauseApp() {
	}

	/**
	 * Clears the screen, runs the destroy hook, then asks the platform to end the MIDlet, in that
	 * order.
	 */
	public void exitMIDlet() {
		getDisplay().setCurrent(null);
		destroyApp2(false);
		notifyDestroyed2();
	}

	public void old_da(boolean unconditional) throws MIDletStateChangeException {
	}

	private List menuList;

	/**
	 * Returns an initiliazed instance of menuList component.
	 * 
	 * @return the initialized component instance
	 */
	public List get_menuList() {
		// Lazy creation: each getter builds its component once and returns the same instance
		// afterwards, so command identity checks in commandAction stay valid.
		if (menuList == null) {
			menuList = new List("CANDY MENU", Choice.IMPLICIT,
					new String[] { "Play",
							"Sound", "High score", "How to play", "Exit" },
					new Image[] { null, null, null, null, null });
			menuList.addCommand(get_okCommand());
			menuList.addCommand(get_cancelCommand());
			menuList.setCommandListener(this);
			// Selects "Play" at start so OK with no movement starts the game.
			menuList.setSelectedFlags(new boolean[] { true, false, false,
					false, false });
		}
		return menuList;
	}

	private Command okCommand;

	/**
	 * Returns an initiliazed instance of okCommand component.
	 * 
	 * @return the initialized component instance
	 */
	public Command get_okCommand() {
		if (okCommand == null) {
			okCommand = new Command("Ok", Command.OK, 1);
		}
		return okCommand;
	}

	/**
	 * Swallows MIDletStateChangeException so exitMIDlet can shut down without a checked exception.
	 */
	public final void destroyApp2(boolean unconditional) {
		try {
			old_da(unconditional);
		} catch (MIDletStateChangeException e) {
		}
	}

	private boolean soundOn;

	private Command cancelCommand;

	/**
	 * Returns an initiliazed instance of cancelCommand component.
	 * 
	 * @return the initialized component instance
	 */
	public Command get_cancelCommand() {
		if (cancelCommand == null) {
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		}
		return cancelCommand;
	}

	private Form soundForm;

	/**
	 * Returns an initiliazed instance of soundForm component.
	 * 
	 * @return the initialized component instance
	 */
	public Form get_soundForm() {
		if (soundForm == null) {
			soundForm = new Form(null, new Item[] { get_soundGroup() });
			soundForm.addCommand(get_okCommand2());
			soundForm.setCommandListener(this);
		}
		return soundForm;
	}

	private ChoiceGroup soundGroup;

	/**
	 * Returns an initiliazed instance of soundGroup component.
	 * 
	 * @return the initialized component instance
	 */
	public ChoiceGroup get_soundGroup() {
		if (soundGroup == null) {

			soundGroup = new ChoiceGroup("SOUND OPTION",
					Choice.EXCLUSIVE, new String[] { "On", "Off",
					}, new Image[] { null, null, });
			// "On" is preselected, matching soundOn set to true in old_con.
			soundGroup.setSelectedFlags(new boolean[] { true,
					false, });
		}
		return soundGroup;
	}

	private Command okCommand2;

	/**
	 * Returns an initiliazed instance of okCommand2 component.
	 * 
	 * @return the initialized component instance
	 */
	public Command get_okCommand2() {
		if (okCommand2 == null) {
			okCommand2 = new Command("Ok", Command.OK, 1);
		}
		return okCommand2;

	}
	private Form highScoreForm;

	/**
	 * Returns an initiliazed instance of highScoreForm component.
	 * 
	 * @return the initialized component instance
	 */
	public Form get_highScoreForm() {
		if (highScoreForm == null) {
			highScoreForm = new Form("HIGH SCORE",
					new Item[] { get_scoreItem() });
			highScoreForm.addCommand(get_backCommand());
			highScoreForm.setCommandListener(this);
		}
		return highScoreForm;
	}

	private StringItem scoreItem;

	/**
	 * Returns an initiliazed instance of scoreItem component.
	 * 
	 * @return the initialized component instance
	 */
	public StringItem get_scoreItem() {
		if (scoreItem == null) {
			scoreItem = new StringItem("Score ", "0");
		}
		return scoreItem;
	}

	private Command backCommand;
	private Display display;

	/**
	 * Returns an initiliazed instance of backCommand component.
	 * 
	 * @return the initialized component instance
	 */
	public Command get_backCommand() {
		if (backCommand == null) {
			backCommand = new Command("Back", Command.BACK, 1);
		}
		return backCommand;
	}
	private Form howToForm;

	public void old_con() {
		// Sound defaults to on until the user confirms the sound form.
		soundOn = true;

		showSplash();
	}

	/**
	 * Returns an initiliazed instance of howToForm component.
	 * 
	 * @return the initialized component instance
	 */
	public Form get_howToForm() {
		if (howToForm == null) {
			howToForm = new Form("HOW TO PLAY", new Item[] { get_howToItem() });
			howToForm.addCommand(get_backCommand4());
			howToForm.setCommandListener(this);
		}
		return howToForm;
	}

	private StringItem howToItem;

	/**
	 * Returns an initiliazed instance of howToItem component.
	 * 
	 * @return the initialized component instance
	 */
	public StringItem get_howToItem() {
		if (howToItem == null) {
			howToItem = new StringItem(
					"CANDY TRACK",

					"The objective of this game is simply found and mark small odd picture in a specific background. In this case, player must be tracking the five spot hidden insects before the times up. The time is getting shorter by increasing level. Every time the player starts the game, he will never meet the same setting. That\u2019s make pleasure."
							+ "\n"
							+ "\n"
							+ "Line in the bottom of screen indicates life, level, and score respectively. (E.g. H=2 L=1 S=10 equal Life=2, Level=1, Score=10). The vertical red bar means the time that the player has. The game over when H=1 and the red bar gone."
							+ "\n"
							+ "\n"
							+ "Press UP, DOWN, LEFT, RIGHT button to move the \u201chand\u201d cursor."
							+ "\n"
							+ "Press SELECT button to mark."
							+ "\n"
							+ "\n"
							+ "Having fun!" + "\n");
		}
		return howToItem;
	}

	/**
	 * Returns an initiliazed instance of backCommand2 component.
	 * 
	 * @return the initialized component instance
	 */
	public Command get_backCommand2() {
		if (backCommand2 == null) {
			backCommand2 = new Command("Back", Command.BACK, 1);
		}
		return backCommand2;
	}

	private Command backCommand2;

	/**
	 * Returns an initiliazed instance of backCommand3 component.
	 * 
	 * @return the initialized component instance
	 */
	public Command get_backCommand3() {
		if (backCommand3 == null) {
			backCommand3 = new Command("Back", Command.BACK, 1);
		}
		return backCommand3;
	}

	private Command backCommand3;

	/**
	 * Returns an initiliazed instance of backCommand4 component.
	 * 
	 * @return the initialized component instance
	 */
	public Command get_backCommand4() {
		if (backCommand4 == null) {
			backCommand4 = new Command("Back", Command.BACK, 1);
		}
		return backCommand4;
	}

	protected final void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {

		old_da(unconditional);

		// A true result from MobileRated vetoes destruction by throwing
		// MIDletStateChangeException; old_da has already run by then.
		if (MobileRated.mr_destroyApp(unconditional)) {
			throw new MIDletStateChangeException();
		}

	}

	protected final void startApp() throws MIDletStateChangeException {
		// Start state from MobileRated: 0 runs first-time setup (sound default and splash) then
		// old_sa, 2 runs only old_sa, and any other value does nothing here.
		int startState = MobileRated.mr_startApp(this);

		if (startState == 0) {
			old_con();
			old_sa();
		} else if (startState == 2) {
			old_sa();
		}
	}

	/** Reads the stored high score and shows it in the score item. */
	public void baca() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("score", true);
			// On a new, empty store record 1 does not exist, so getRecord throws a
			// RecordStoreException, which is caught and printed, and the item keeps its previous
			// text.
			byte data[] = rs.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			int cnt = dis.readInt();

			// scoreItem must exist here; case 2 of the menu calls get_highScoreForm before baca,
			// which builds it.
			scoreItem.setText(cnt + "");
			bais.close();
			dis.close();
		} catch (RecordStoreException re) {
			System.out.println(re.getMessage());
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		} finally {
			// The store is closed also when getRecord or readInt throws.
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (RecordStoreException re) {
			}
		}
	}

	private Command backCommand4;

	/**
	 * Returns to the main menu, built if needed.
	 */
	public void InfoDone() {
		Display.getDisplay(this).setCurrent(get_menuList());

	}

	public final void notifyDestroyed2() {
		// The platform notifyDestroyed is called only when MobileRated does not handle the
		// shutdown itself.
		if (!MobileRated.mr_notifyDestroyed()) {
			notifyDestroyed();
		}
	}
}
