/*
 * These tests start the HtmlToServlet program through main and drive its Swing windows. They check
 * the frame and the About dialog, the file chooser's open flow, and the turning of HTML lines into
 * out.println calls. They also check copying the resulting code to the system clipboard. Component
 * queries run on the event dispatch thread through onEdt, clicks are queued with invokeLater, and
 * showingDialog and waitGone poll until a window appears or closes. After each test every window
 * is disposed, so the next test starts with nothing showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the program as started by main, on a real (Xvfb) display. */
public class HtmlToServletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The generated code and the log messages are expected to end each line with the platform
	 * separator, even though writePage writes plain newlines.
	 */
	private static final String nl = System.getProperty("line.separator");

	@After
	public void closeWindows() throws Exception {
		// invokeAndWait makes disposal finish before the next test looks for a showing frame or
		// dialog.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	public void startShowsFrameWithAboutDialog() throws Exception {
		HtmlToServlet.main(new String[0]);
		JDialog about = showingDialog("About HtmlToServlet");
		JFrame frame = frame();
		assertEquals("HtmlToServlet", frame.getTitle());
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The frame should be 90% of the screen, truncated: a 1920x1080 screen gives 1728x972.
		assertEquals((int) (screen.getWidth() * 0.9), frame.getWidth());
		assertEquals((int) (screen.getHeight() * 0.9), frame.getHeight());
		for (String text : new String[] {"Open Html file...", "Copy code to clipboard", "About"})
			assertTrue(text, onEdt(button(frame, text)::isShowing));
		press(button(about, "OK"));
		waitGone(about);
	}

	@Test
	public void openConvertsLinesAndReportsErrorsAndCancel() throws Exception {
		HtmlToServlet app = start();
		File dir = tmp.newFolder("pages");
		File page = writePage(dir);

		// A folder typed into File Name is entered, not opened.
		JDialog dialog = pressAndFindChooser(app.openButton);
		// A folder path typed into the name field and approved should only change the chooser's
		// directory: the dialog stays open and nothing is converted yet.
		type(dialog, dir.getAbsolutePath());
		press(button(dialog, "Open"));
		assertTrue(onEdt(dialog::isShowing));
		// Canonical forms are compared so that different spellings of the same folder still match.
		assertEquals(dir.getCanonicalFile(), onEdt(() -> app.fc.getCurrentDirectory().getCanonicalFile()));
		assertEquals("", onEdt(app.log::getText));
		type(dialog, page.getName());
		press(button(dialog, "Open"));
		waitGone(dialog);

		// Each source line becomes out.println("...") with its inner double quotes turned to
		// single, so href="x" becomes href='x'.
		String code = "out.println(\"<html>\");" + nl + "out.println(\"<a href='x'>link</a>\");" + nl;
		assertEquals(code, onEdt(app.log::getText));
		assertTrue(onEdt(app.log2::isShowing));
		assertTrue(onEdt(app.log2::getText).contains("Opening: " + page.getAbsolutePath()));

		// A missing file is reported and the code stays.
		openThroughChooser(app, new File(dir, "missing.html").getAbsolutePath());
		assertTrue(onEdt(app.log2::getText).contains("ERROR: "));
		assertEquals(code, onEdt(app.log::getText));

		dialog = pressAndFindChooser(app.openButton);
		press(button(dialog, "Cancel"));
		waitGone(dialog);
		assertTrue(onEdt(app.log2::getText).endsWith("Open command cancelled by user." + nl));
	}

	@Test
	public void copyNeedsAFileThenFillsTheClipboard() throws Exception {
		HtmlToServlet app = start();
		// Before any file has been opened, the copy button only logs a message.
		press(app.saveButton);
		assertTrue(onEdt(app.log2::getText).endsWith("No file is selected!" + nl));

		openThroughChooser(app, writePage(tmp.getRoot()).getAbsolutePath());

		press(app.saveButton);
		JDialog step2 = showingDialog("Step 2");
		// The clipboard must hold exactly the code shown in the log.
		assertEquals(onEdt(app.log::getText),
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		assertTrue(onEdt(app.log2::getText).contains("The code is copied to clipboard succesfully!"));
		press(button(step2, "OK"));
		waitGone(step2);
	}

	@Test
	public void aboutSaysDoubleQuotesBecomeSingle() throws Exception {
		HtmlToServlet app = start();
		press(app.helpButton);
		JDialog about = showingDialog("About HtmlToServlet");
		String message = (String) onEdt(find(about, JOptionPane.class)::getMessage);
		assertTrue(message, message.contains("1) Replaces: \" with: '" + nl));
		press(button(about, "OK"));
		waitGone(about);
	}

	/** Starts the program through main, closes the About dialog and returns the frame's panel. */
	private HtmlToServlet start() throws Exception {
		HtmlToServlet.main(new String[0]);
		JDialog about = showingDialog("About HtmlToServlet");
		press(button(about, "OK"));
		waitGone(about);
		// The frame's content pane is itself the HtmlToServlet panel, which exposes the buttons,
		// chooser and logs the tests use.
		return (HtmlToServlet) frame().getContentPane();
	}

	private static JFrame frame() throws Exception {
		return onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isShowing()) return (JFrame) w;
			throw new AssertionError("no frame showing");
		});
	}

	private static File writePage(File dir) throws Exception {
		File page = new File(dir, "page.html");
		Files.write(page.toPath(), ("<html>\n<a href=\"x\">link</a>\n").getBytes("UTF-8"));
		return page;
	}

	private static JDialog pressAndFindChooser(JButton openButton) throws Exception {
		press(openButton);
		return showingDialog("Open");
	}

	private static void openThroughChooser(HtmlToServlet app, String name) throws Exception {
		JDialog dialog = pressAndFindChooser(app.openButton);
		type(dialog, name);
		press(button(dialog, "Open"));
		waitGone(dialog);
	}

	private static void type(JDialog chooser, String name) throws Exception {
		JTextField field = find(find(chooser, JFileChooser.class), JTextField.class);
		SwingUtilities.invokeAndWait(() -> field.setText(name));
	}

	private static void press(AbstractButton b) {
		// Queued rather than run with invokeAndWait, because a click that opens a modal dialog
		// blocks until that dialog closes, which would stall the test thread.
		SwingUtilities.invokeLater(b::doClick);
	}

	private static JDialog showingDialog(String title) throws Exception {
		// Polls up to 100 times with 100 ms pauses, giving a dialog about ten seconds to appear.
		for (int i = 0; i < 100; i++) {
			JDialog d = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
				return null;
			});
			if (d != null) return d;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	private static void waitGone(Window w) throws Exception {
		// Uses the same ten-second limit, then fails if the window is still showing.
		for (int i = 0; i < 100 && onEdt(w::isShowing); i++) Thread.sleep(100);
		assertFalse(onEdt(w::isShowing));
	}

	private static JButton button(Container c, String text) throws Exception {
		return onEdt(() -> {
			for (JButton b : all(c, JButton.class))
				if (text.equals(b.getText())) return b;
			throw new AssertionError("no button " + text);
		});
	}

	private static <T> T find(Container c, Class<T> type) throws Exception {
		// Returns the first match in depth-first order, and throws NoSuchElementException when
		// there is none.
		return onEdt(() -> all(c, type).iterator().next());
	}

	private static <T> java.util.List<T> all(Container c, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<>();
		// The search is depth-first, with each child listed before its own descendants.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(all((Container) child, type));
		}
		return found;
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeLater(task);
		// Blocks until the event thread has run the call. An exception from the call comes back
		// wrapped in an ExecutionException, and calling this on the event thread itself would
		// never return.
		return task.get();
	}
}
