/*
 * Runs a one- or two-team squirrel game on a grid, from a map file to the final result. The
 * constructor parses a sectioned map file into rules, nut and tree types, squirrels and gathering
 * points. It then builds a Swing window showing the board and each team's status. Each call to
 * moveInput takes one team's move string, checks its syntax, then validates and runs the moves in
 * order. If a move fails, the moves already run are undone. The call returns the next team's map
 * view, an error string, or the end-of-game result. Shared state ties this together: named objects
 * in mapObjects, per-team squirrel and gathering-point lookups, per-team explored and accessed
 * position sets, and the turn fields teamAllowed, error, errorTeam1, errorTeam2, softError and
 * currentRoundCount.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Game extends JFrame 
{
		
	/**
	 * Current map-file section. It starts as "[params]", so lines before any header are read as
	 * game parameters.
	 */
	private String paragraph="[params]";
	/**
	 * Squirrel name mapped to its split line tokens (name, capacity, type, team), kept until
	 * parseAddSquirrels places the squirrels after the whole file is read.
	 */
	private Hashtable<String, String[]> parsedSquirrels = new Hashtable<String, String[]> ();
	/**
	 * Squirrel names in file order, which fixes the order in which parseAddSquirrels places them.
	 */
	private Vector<String> parsedSquirrelsList = new Vector<String> ();
	/**
	 * Each gathering-point line is stored twice, under its name and under its team digit "1" or
	 * "2". parseMap can then test team coverage with containsKey("1"), and parseGPs can reject a
	 * second point for the same team.
	 */
	private Hashtable<String, String[]> parsedGPs = new Hashtable<String, String[]> ();
	
	// Parameters for game field sizes
	int lengthX=-9;
	/**
	 * -9 marks a parameter as not yet read. The parse methods test for it to reject a second
	 * definition, and parseMap tests it before the sections that depend on it.
	 */
	int lengthY=-9;
	
	// Parameters for game mode
	private int numberTeams=-9;
	/**
	 * Each team must end up with exactly this many squirrels, which parseMap checks after placing
	 * them.
	 */
	private int numberSquirrels=-9;
	/**
	 * A value of 0 means no round limit, both in isFinishedGame and in the info text drawn by
	 * draw.
	 */
	private int numberRounds= -9;
	/**
	 * A value of 0 means no points goal. reachedPointsGoal compares a gathering point's sum with
	 * this value using >=.
	 */
	private int numberPoints = -9;
	/**
	 * Radius of the square a squirrel can see around itself, and around every explored position. A
	 * value of -1 makes the whole map visible, and 0 limits sight to the squirrel's own field.
	 */
	private int sight = -9;
	/**
	 * When true, a go move may target any accessible field that is visible or next to explored
	 * ground, instead of only fields next to the squirrel.
	 */
	private boolean jump = false;
	/**
	 * 0 hides fields the moving team cannot see, and 1 shows the whole board. The file must define
	 * it, but the constructor resets it to 0 and the checkbox toggles it.
	 */
	private int mapView = -9;
	
	private final boolean withCost=false;

	/**
	 * Gamemode defines which kind of rules for winning a game occur. Can be one of CLEARMAP or MOREPOINTS
	 */
	public enum GameGoal
	{
		CLEARMAP,
		MOREPOINTS
	}
	
	private final GameGoal gameGoal=GameGoal.CLEARMAP;

	
	/**
	 * Created only when the [fields] header is reached, so every field line can rely on it.
	 */
	private Map map;
	private final String filename;
	/**
	 * Starts at 1. In two-team games it rises only after team 2's move, so with numberRounds 3 the
	 * game ends on team 2's third move.
	 */
	private int currentRoundCount=1;
	/**
	 * Names of the moving team's squirrels that have not yet run a move in the current list. It is
	 * refilled from teamSquirrels on each accepted call, and execMove removes each mover, so one
	 * squirrel cannot move twice in one list.
	 */
	private  Vector<String> canMove = new Vector<String>();
	/**
	 * Team whose moves moveInput accepts next. It also decides whose view draw renders.
	 */
	private int teamAllowed;
	private int teamNotAllowed;
	/**
	 * teamID2 is 0 in a one-team game, which startLogger, parseFields and isFinishedGame check.
	 */
	private final int teamID1;
	private final int teamID2;
	
	/**
	 * Stays true until the first two-team move has been handled. That move is answered with the
	 * second team's starting information instead of a map.
	 */
	private boolean starting=true;
	private boolean gameFinished=false;
	/**
	 * Set by softOrHardError for certain blocked go moves. While it is set, the next moveInput
	 * keeps this team's tried-fields set and the round counter does not advance.
	 */
	private boolean softError=false;
	/**
	 * Error from the move list now being handled. The two team slots hold a saved error until
	 * generateOutput appends it to that team's next map.
	 */
	private Error error=null;
	private Error errorTeam1=null;
	private Error errorTeam2 = null;
	
	// Graphics - JScrollPane
	JButton[][] gfield;
	/**
	 * The window is this separate frame, not the Game object itself.
	 */
	JFrame frame = new JFrame();
	/**
	 * Team 1's info pane. textPane2 below holds team 2's, and draw rewrites both through doc and
	 * doc2.
	 */
	JTextPane textPane = new JTextPane();
	JTextPane textPane2 = new JTextPane();
	SimpleAttributeSet set = new SimpleAttributeSet();
	/**
	 * Styled documents that drawInfos fills. Their named styles are registered at the end of
	 * startGui.
	 */
	StyledDocument doc = textPane.getStyledDocument();
	StyledDocument doc2 = textPane2.getStyledDocument();
	/**
	 * Read-only area for round and goal information, rewritten by draw.
	 */
	JTextArea textArea = new JTextArea(2, 25);
	
	// Flag to avoid using the GUI
	boolean gui;
	
	// Logging
	Logger log;
	/**
	 * Timestamp of game start, used as the logger name and passed to the Map constructor.
	 */
	String logtime;
	
	// Map specific Objects and their reference in the Map
	private Vector<String> nutTypesList=new Vector<String>();
	private Vector<String> treeTypesList=new Vector<String>();
	/**
	 * Team id mapped to the name of its single gathering point. mapAddGP refuses a second one per
	 * team.
	 */
	private Hashtable<Integer, String> teamGP=new Hashtable<Integer, String> ();
	/**
	 * Team id mapped to its squirrel names. parseMap creates both entries before placing
	 * squirrels, and canMove is cloned from here.
	 */
	private Hashtable<Integer, Vector<String>> teamSquirrels=new Hashtable<Integer,Vector<String>>();
	/**
	 * Name mapped to placed squirrel and gathering-point objects only. Nut and tree types live in
	 * nutTypes and treeTypes.
	 */
	private Hashtable<String, MapObject> mapObjects=new Hashtable<String, MapObject> ();
	/**
	 * Nut type by name. mapAddNut hands this same type object to map.addObject for every field
	 * that names the type.
	 */
	private Hashtable<String, Nut> nutTypes=new Hashtable<String, Nut>();
	private Hashtable<String, Tree> treeTypes=new Hashtable<String, Tree>();
	
	/**
	 * Positions each team's squirrels have stood on. getExploredFields widens them by the sight
	 * radius.
	 */
	private Hashtable<Integer,TreeSet<Position>> alreadyExplored = new Hashtable<Integer, TreeSet<Position>> ();
	/**
	 * Blocked fields a team has run into across the whole game. softOrHardError uses them to
	 * decide whether a repeated bump on a tree counts as a soft error.
	 */
	private Hashtable<Integer,TreeSet<Position>> alreadyAccessed = new Hashtable<Integer, TreeSet<Position>> ();
	/**
	 * Blocked fields a team has tried since its last fresh turn. moveInput clears this set unless
	 * a soft error is pending.
	 */
	private Hashtable<Integer,TreeSet<Position>> alreadyAccessedThisRound = new Hashtable<Integer, TreeSet<Position>> ();

	
	/**
	 * tID must hold at least two ids, with tID[1] set to 0 for a one-team game. Parsing, the GUI
	 * and canMove depend on each other, so their order below matters.
	 */
	Game(String filename, int[] tID, boolean _gui) throws ParserException
	{
		// Team 1 always moves first.
		this.teamID1=tID[0];
		this.teamID2=tID[1];
		teamAllowed=this.teamID1;
		this.filename=filename;
		gui=_gui;
		teamNotAllowed=this.teamID1;
		
		// These per-team sets must exist before parseMap, because mapAddSquirrel records each
		// start position in alreadyExplored.
		alreadyExplored.put(this.teamID1, new TreeSet<Position> ());
		alreadyExplored.put(this.teamID2, new TreeSet<Position> ());
		alreadyAccessed.put(this.teamID1, new TreeSet<Position> ());
		alreadyAccessed.put(this.teamID2, new TreeSet<Position> ());
		alreadyAccessedThisRound.put(this.teamID1, new TreeSet<Position> ());
		alreadyAccessedThisRound.put(this.teamID2, new TreeSet<Position> ());
						
		// Logging
		logtime = new SimpleDateFormat("yyyy.MM.dd - HH:mm:ss").format(new Date());	
		// The logger must be ready before parseMap, which logs while adding types and squirrels.
		log=Logger.getLogger(logtime);
		startLogger();
		
		
		// Fills lengthX and lengthY, which startGui needs to size the button grid.
		parseMap();
		
		// Replaces the file's mapview value, so the window always opens showing only what the
		// moving team can see.
		mapView=0;
		startGui();
	
		// Lets team 1's squirrels move on the first call.
		canMove=(Vector<String>) teamSquirrels.get(teamAllowed).clone();
		log.debug("Ende");
		
	}

	/**
	 * Writes plain message lines to a file under logs/ named from the team ids and the current
	 * time. Only the first team id appears when teamID2 is 0.
	 */
	private void startLogger()
	{
		// The pattern prints only the message and a newline, with no level or time prefix.
		PatternLayout layout= new PatternLayout("%m\n");
		FileAppender appender=null;
		
		try 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd - HH:mm:ss");
			// A zero teamID2 marks a one-team game, so only one id goes into the file name.
			if (teamID2!=0)
				appender = new FileAppender(layout,"logs/"+teamID1+" - "+teamID2+ " | " +sdf.format(new Date())+".log");
			else
				appender = new FileAppender(layout,"logs/"+teamID1+" | " + sdf.format(new Date()) + ".log");
			
			new ConsoleAppender(layout);
		} catch (Exception e) { System.out.println("Exception: "+e); }
		
		log.addAppender(appender);
		// Only INFO and higher reach the file, so the many log.debug calls here produce no output.
		log.setLevel(Level.INFO);
	}

	/**
	 * Starts the graphical user interface 
	 */
	private void startGui() 
	{
				
		// Buttons are indexed [x][y], matching the Position(i,j) lookups in draw.
		gfield = new JButton[lengthX][lengthY];
		// GridLayout takes rows first, so lengthY rows of lengthX columns. Buttons are added with
		// y in the outer loop, so they fill each row left to right.
		GridLayout mainLayout = new GridLayout(lengthY,lengthX);
		JPanel jButtonsPanel = new JPanel();
		textPane.setEditable(false);
		textArea.setEditable(false);

		
		jButtonsPanel.setLayout(mainLayout);
		frame.setLayout (new FlowLayout());		

		// Every cell starts green and 65 by 65 pixels. draw later sets an icon on each cell.
		for (int j=0; j<lengthY;j++)
		{
			for (int i=0;i<lengthX;i++)
			{
				gfield[i][j]= new JButton("");
				jButtonsPanel.add(gfield[i][j]); 
				gfield[i][j].setBackground(Color.green);
				gfield[i][j].setPreferredSize(new Dimension (65,65));
				
			}		
		}
		
		// Adding JButtons into JPanel and JPanel into JScrollPane
		JScrollPane scrollPanel = new JScrollPane(jButtonsPanel);
		// The two team panes sit side by side above the game-info area, in nested split panes.
		JScrollPane paneScrollPane1 = new JScrollPane(textPane);
		JScrollPane paneScrollPane2 = new JScrollPane(textPane2);
		JScrollPane scrollPane3 = new JScrollPane(textArea);
		
		JSplitPane teamsSplit=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, paneScrollPane1, paneScrollPane2);
		teamsSplit.setPreferredSize(new Dimension(520,250));
		teamsSplit.setDividerLocation(255);
		teamsSplit.setOneTouchExpandable(true);

		JSplitPane mainSplit=new JSplitPane(JSplitPane.VERTICAL_SPLIT, teamsSplit, scrollPane3);
		mainSplit.setPreferredSize(new Dimension(520,350));
		mainSplit.setDividerLocation(265);
		mainSplit.setOneTouchExpandable(true);


		// Defining Panes within mainSplit
		paneScrollPane1.setBorder(BorderFactory.createTitledBorder("Team 1"));
		paneScrollPane1.setMinimumSize(new Dimension(150,150));
		paneScrollPane1.setPreferredSize(new  Dimension(260,250));

		paneScrollPane2.setBorder(BorderFactory.createTitledBorder("Team 2"));
		paneScrollPane2.setPreferredSize(new  Dimension(260,250));
		paneScrollPane2.setMinimumSize(new Dimension(150,150));

		scrollPane3.setBorder(BorderFactory.createTitledBorder("Game Informations"));
		scrollPane3.setMinimumSize(new  Dimension(500,50));
		scrollPane3.setPreferredSize(new  Dimension(500,100));
				
		
		// The board viewport shows at most 8 cells per axis before scrolling. Any length above 7
		// is capped to 8, so a length of exactly 8 is also treated as capped.
		int size_x=0;
		int size_y=0;
		
		// When a side is capped, the viewport shows 7 cells on it plus a margin. For example,
		// lengthX 10 and lengthY 5 give size_x 8 and size_y 5, so the width is 7*65+3=458 and the
		// height is 5*65+18=343.
		if (lengthX>7) { size_x = 8; }  else { size_x = lengthX; }  
		if (lengthY>7) { size_y = 8; }  else { size_y = lengthY; }  
		
		if (size_x == 8 && size_y == 8)
			scrollPanel.setPreferredSize(new Dimension ((size_x-1)*65+18,(size_y-1)*65+18));
		else if (size_x == 8)
			scrollPanel.setPreferredSize(new Dimension ((size_x-1)*65+3,size_y*65+18));
		else if (size_y == 8)		
			scrollPanel.setPreferredSize(new Dimension (size_x*65+18,(size_y-1)*65+3));		
		else
			scrollPanel.setPreferredSize(new Dimension (size_x*65+3,size_y*65+3));		
				
		// Toggling the checkbox flips mapView between hidden and full view and redraws at once.
		JCheckBox checkBox = new JCheckBox("Full view");
		checkBox.setMnemonic(KeyEvent.VK_M);

		checkBox.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Toggles instead of reading the checkbox state, so mapView and the box stay in
				// step only because both start at 0 and unchecked.
				if (mapView==1)
				{
					mapView=0;
				}
				else
				{
					mapView=1;
				}
				
				draw();
				
			}
		});
		
		// FlowLayout places the board, the info splits and the checkbox in that order.
		frame.add(scrollPanel);
		frame.add(mainSplit);
		frame.add(checkBox);
		frame.setIconImage(new ImageIcon("pics/nutcropped.png").getImage());
		frame.setTitle("AIchhoernchen");
		// The frame is shown only when gui is true and teamID1 is not the one value tested below.
		frame.pack();
		
		// Check for GUI flag
		if (teamID1!=12345 && gui==true)
			frame.setVisible(true);
		
		
		/* Add styles to document */
	    // Default styling
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		// "regular" derives from the shared default style, whose font family is then set to
		// SansSerif. The styles below inherit from it.
		Style regular = doc.addStyle("regular", def);
		StyleConstants.setFontFamily(def, "SansSerif");
		
		// Style for italic text
	    Style s = doc.addStyle("italic", regular);
	    Style s2 = doc2.addStyle("italic", regular);
	    StyleConstants.setItalic(s, true);
	    StyleConstants.setItalic(s2, true);
	    
	    // Style for bold text
	    Style s3 = doc.addStyle("bold", regular);
	    Style s4 = doc2.addStyle("bold", regular);
	    StyleConstants.setBold(s3, true);
	    StyleConstants.setBold(s4, true);

	    // Style for font size 10
	    Style s5 = doc.addStyle("small", regular);
	    Style s6 = doc2.addStyle("small", regular);
	    StyleConstants.setFontSize(s5, 10);
	    StyleConstants.setFontSize(s6, 10);

	    // Style for font size 16
	    Style s7 = doc.addStyle("large", regular);
	    Style s8 = doc2.addStyle("large", regular);
	    StyleConstants.setFontSize(s7, 16);
	    StyleConstants.setFontSize(s8, 16);
	    
	    // Style for Icons within the doc
	    doc.addStyle("icon", regular);
	    doc2.addStyle("icon", regular);
		
	}

	/**
	 * Parses the map file given by filename
	 * 
	 * @throws ParserException 
	 */
	private void parseMap() throws ParserException
	{

		// Reads line by line and switches on section headers. Each header checks that earlier
		// sections are complete, which fixes the order: params, nuts, trees, squirrels, gathering
		// points, map params, fields.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename))))
		{

			String strLine;

			while ((strLine = in.readLine()) != null) 
			{
				
				// Every line is lowercased, so names and keywords match case-insensitively, and
				// "S1" becomes "s1" everywhere.
				String inputStr = strLine.trim().toLowerCase();
				
				// Skip empty lines and comment lines starting with //
				if (inputStr.equals("") || inputStr.startsWith("//"))
					continue;

														
				// Checking for paragraphs
				if ( inputStr.startsWith("[nuts]") ){
					// Every parameter except jump must be set before nuts can be defined. jump may
					// be left out and stays false.
					if (numberTeams==-9 | numberSquirrels==-9 | numberRounds==-9 | numberPoints==-9 | sight==-9 | mapView==-9)
						throw new ParserException("\nError: A parameter is not defined properly yet");
					// A one-team file cannot be used when two teams were registered.
					if (numberTeams==1 && teamID2!=0) throw new ParserException("\nError: 1 player game but 2 players registered");
					paragraph="[nuts]";
				}
				if ( inputStr.startsWith("[trees]") ){
					paragraph="[trees]";
				}
				if ( inputStr.startsWith("[squirrels]") ){
					paragraph="[squirrels]";
				}
				if ( inputStr.startsWith("[gathering points]") ){
					// Gathering points require at least one squirrel to be defined first.
					if ( parsedSquirrelsList.isEmpty() )	throw new ParserException("\nError: No Squirrels defined");
					paragraph="[gathering points]";
				}
				if ( inputStr.startsWith("[map params]") ){
					// These checks rely on parsedGPs also being keyed by team digit. A one-team
					// game needs team 1's point and must not have team 2's.
					if (numberTeams==1) {
						if ( !parsedGPs.containsKey("1") ) throw new ParserException("\nError: GP for team 1 not defined");
						if ( parsedGPs.containsKey("2") ) throw new ParserException("\nError: Too much GPs defined");
					}
					// A two-team game needs a gathering point for each team digit.
					if (numberTeams==2) {
						if ( !(parsedGPs.containsKey("1") && parsedGPs.containsKey("2")) )  throw new ParserException("\nError: GP for team 1 or 2 not defined");
					}
					paragraph="[map params]";
				}
				if ( inputStr.startsWith("[fields]") ){
					// Both lengths must be known before the Map is created, because parseFields
					// bounds-checks coordinates against them.
					if ( (lengthX==-9 | lengthY==-9 ))	throw new ParserException("\nError: lengthX or lengthY not defined");
					// Creating the Map here means a file without a [fields] header never creates
					// one.
					map=new Map(this.lengthX,this.lengthY,logtime);
					paragraph="[fields]";
				}
			
				// When starting line in paragraph, skip rest
				if ( inputStr.startsWith("[") )
					continue;
	
				
				// Headers are skipped above, so only content lines reach the handler of the
				// current section.
				if ( paragraph.equals("[params]") )	parseParams(inputStr);
				if ( paragraph.equals("[nuts]") ) 	parseNuts(inputStr);
				if ( paragraph.equals("[trees]") ) parseTrees(inputStr);
				if ( paragraph.equals("[squirrels]") ) parseSquirrels(inputStr);
				if ( paragraph.equals("[gathering points]") ) parseGPs(inputStr);
				if ( paragraph.equals("[map params]") ) parseMapParams(inputStr);
				if ( paragraph.equals("[fields]") ) parseFields(inputStr);
			}

		}catch (FileNotFoundException e) {
			
			throw new ParserException("\nError: "+e);
			
		} catch (IOException e) {
			
			throw new ParserException("\nError: "+e);
		
		}

		// Both team entries are created, including key 0 in a one-team game, before squirrels are
		// placed.
		teamSquirrels.put(teamID1, new Vector<String>());
		teamSquirrels.put(teamID2, new Vector<String>());
		// Squirrels are placed only now, after all fields are read, because each squirrel starts
		// on its team's gathering point.
		parseAddSquirrels();

		// Squirrel counts are checked per team after placement. For example, numberSquirrels 2
		// with team 1 having 2 squirrels and team 2 having 1 fails in a two-team game.
		if (numberTeams==1)
		{
			if  (! (teamSquirrels.get(teamID1).size() == numberSquirrels) )
				throw new ParserException("\nError: Not same number of squirrels as in numberSquirrels defined added");
		}
		else // number of numberTeams == 2
		{
			if  (! (teamSquirrels.get(teamID1).size() == numberSquirrels && teamSquirrels.get(teamID2).size() == numberSquirrels) )
				throw new ParserException("\nError: Not same number of squirrels as in numberSquirrels defined added");
		}
	}

	/**
	 * Takes a key and a value token and ignores any further tokens. Each key except jump may
	 * appear only once, and an unknown key fails.
	 */
	private void parseParams(String _inputStr) throws ParserException 
	{
		// Splits on runs of whitespace. The line was already trimmed, so there is no empty leading
		// token.
		String paramPart[] = _inputStr.split("[ \\s]+");
		if (paramPart.length < 2)
		{
			throw new ParserException("\nLine: "+_inputStr+"\nError: Not enough arguments"); 
		}
		if (paramPart[0].equals("numberteams")) {
			if (numberTeams==-9) {
				if ( (paramPart[1].equals("1")) | (paramPart[1].equals("2")) )
					numberTeams = new Integer(paramPart[1]);
				else
					throw new ParserException("\nLine: "+_inputStr+"\nError: Value must be 1 or 2");
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: Parameter already defined");
		} else if (paramPart[0].equals("numbersquirrels")) {
			if (numberSquirrels==-9) {
				if (paramPart[1].matches("[1-9][0-9]*"))
					numberSquirrels = new Integer(paramPart[1]);
				else
					throw new ParserException("\nLine: "+_inputStr+"\nError: Value must be a positive Integer");
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: Parameter already defined");
		} else if (paramPart[0].equals("numberrounds")) {
			if (numberRounds==-9) {
				// Leading zeros pass this pattern, and 0 is accepted as "no round limit".
				if (paramPart[1].matches("[0-9][0-9]*")) 
				{
					numberRounds = new Integer(paramPart[1]);
				} else
					throw new ParserException("\nLine: "+_inputStr+"\nError: Value must be a positive Integer or Zero");
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: Parameter already defined");
		} else if (paramPart[0].equals("numberpoints")) {
			if (numberPoints==-9) {
				if (paramPart[1].matches("[0-9][0-9]*")) 
				{
					numberPoints = new Integer(paramPart[1]);
				} else
					throw new ParserException("\nLine: "+_inputStr+"\nError: Value must be a positive Integer or Zero");
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: Parameter already defined");
		} else if (paramPart[0].equals("jump")) {
			// jump has no "already defined" check, so a later jump line replaces an earlier one.
			if (paramPart[1].matches("true")) {
				jump = true;
			} else if (paramPart[1].matches("false")) {
				jump = false;
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: Value must be true or false");
		} else if (paramPart[0].equals("view")) {
			if (sight == -9) {
				// Accepts any non-negative number, or -1 for unlimited sight.
				if (paramPart[1].matches("[0-9][0-9]*") | paramPart[1].equals("-1"))
					this.sight = new Integer(paramPart[1]);
				else
					throw new ParserException("\nLine: "+_inputStr+"\nError: Value must be a positive Integer, zero or -1");
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: Parameter already defined");
		} else if (paramPart[0].equals("mapview")) {
			if (mapView == -9) {
				// The value must be exactly 0 or 1. The constructor resets it to 0 after parsing
				// anyway.
				if ( paramPart[1].equals("0") | paramPart[1].equals("1"))
					mapView = new Integer(paramPart[1]);
				else
					throw new ParserException("\nLine: "+_inputStr+"\nError: Value must be 0 or 1");
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: Parameter already defined");
		} else {
			// Logs the parameters read so far before rejecting the unknown key.
			log.debug("numberPoints: " + numberPoints + "  numberRounds: " + numberRounds + "  numberSqirrels: " + numberSquirrels + "  numberTeams: " + numberTeams + "  jump: " + jump + "  sight: " + sight);
			throw new ParserException("\nLine: "+_inputStr+"\nError: No Parameter");
		}
		
	}

	/**
	 * A nut line has the form name, capacity, value. For example, "n1 3 5" defines type n1 with
	 * capacity 3 and value 5. Extra tokens are ignored.
	 */
	private void parseNuts(String _inputStr) throws ParserException 
	{
		String nutPart[] = _inputStr.split("[ \\s]+");
		if (nutPart.length < 3)
			throw new ParserException("\nLine: "+_inputStr+"\nError: Not enough arguments"); 
		// The name pattern allows a bare "n", but parseFields only accepts n followed by digits,
		// so such a type can never be placed.
		if  ( !nutPart[0].matches("n[0-9]*") )
			throw new ParserException("\nLine: "+_inputStr+"\nError: name must be nx, where x is a positive Integer");
		// Together with the check below, capacity must be a positive integer without leading
		// zeros. A capacity of 0 is rejected.
		if ( !( nutPart[1].matches("0") || nutPart[1].matches("[1-9][0-9]*")))
			throw new ParserException("\nLine: "+_inputStr+"\nError: name must be a positive Integer");
		if ( !( nutPart[1].matches("[1-9][0-9]*")))
			throw new ParserException("\nLine: "+_inputStr+"\nError: name must be a positive Integer");
		// The value may be negative.
		if ( !nutPart[2].matches("-?[0-9]+") )
			throw new ParserException("\nLine: "+_inputStr+"\nError: value must be an Integer");
		// Duplicate type names are rejected inside mapAddNutType.
		mapAddNutType(nutPart[0], new Integer (nutPart[1]), new Integer (nutPart[2]));
		
	}
	/**
	 * A tree line has the form name, nut type, for example "t1 n1". The nut type must already
	 * exist from the [nuts] section, and extra tokens are ignored.
	 */
	private void parseTrees(String _inputStr) throws ParserException 
	{
		String treePart[] = _inputStr.split("[ \\s]+");
		if  ( treePart.length < 2 )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Not enough arguments"); 
		// Requires at least one digit after "t", unlike the nut name pattern.
		if ( !treePart[0].matches("t[0-9]+") )
			throw new ParserException("\nLine: "+_inputStr+"\nError: name must be tx, where x is a positive Integer");
		// Nut existence and duplicate tree names are checked in mapAddTreeType.
		mapAddTreeType(treePart[0],treePart[1]);
		
	}
	/**
	 * A squirrel line needs exactly four tokens, for example "s1 4 fast 2": name, positive
	 * capacity, slow or fast, team 1 or 2. The squirrel is only recorded here, and placed later by
	 * parseAddSquirrels.
	 */
	private void parseSquirrels(String _inputStr) throws ParserException 
	{
		
		String squirrelPart[] = _inputStr.split("[ \\s]+");
		// More than four tokens is also rejected with this message.
		if  ( squirrelPart.length != 4 )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Not enough arguments"); 
		if ( ! squirrelPart[0].matches("s[0-9]+") )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Name must be sx, where x is a positive Integer");
		if ( ! squirrelPart[1].matches("[1-9][0-9]*") )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Capacity must be a positive Integer");
		if ( ( ! squirrelPart[2].matches("slow") ) && ( ! squirrelPart[2].matches("fast") ) )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Type must be SLOW or FAST");
		if ( ! ( squirrelPart[3].matches("1") || squirrelPart[3].matches("2") ) )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Team must be 1 or 2");
		// Squirrel names must be unique across both teams.
		if ( parsedSquirrels.containsKey(squirrelPart[0]) )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Squirrel already defined");

		// Keeps the whole token array, which parseAddSquirrels reads by index.
		parsedSquirrels.put(squirrelPart[0],squirrelPart);
		parsedSquirrelsList.add(squirrelPart[0]);
		
	}
	/**
	 * A gathering-point line has the form name, team digit, for example "gp1 2". Each name and
	 * each team may appear only once.
	 */
	private void parseGPs(String _inputStr) throws ParserException 
	{
		String gpPart[] = _inputStr.split("[ \\s]+");
		// The line must have exactly two tokens.
		if  (gpPart.length != 2) 
			throw new ParserException("\nLine: "+_inputStr+"\nError: Not enough or too much arguments");
		if  ( !gpPart[0].matches("gp[0-9]+") )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Name must be gpx, where x is a positive Integer");
		if  ( ! ( gpPart[1].matches("1") || gpPart[1].matches("2") ) )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Team must be 1 or 2");
		// The second key test means a second point for the same team is rejected.
		if  ( (parsedGPs.containsKey(gpPart[0])||parsedGPs.containsKey(gpPart[1])) )
			throw new ParserException("\nLine: "+_inputStr+"\nError: GP already defined");
		// Stored under both keys so that later lookups work by name or by team digit.
		parsedGPs.put(gpPart[0],gpPart);	
		parsedGPs.put(gpPart[1],gpPart);
		
	}
	/**
	 * Accepts only lengthx and lengthy, each with a non-negative integer value, each defined once.
	 * A length of 0 is accepted here.
	 */
	private void parseMapParams(String _inputStr) throws ParserException 
	{
		String mapPart[] = _inputStr.split("[ \\s]+");
		// Checking the token count first prevents an index error on a one-token line.
		if (mapPart.length < 2 || !mapPart[1].matches("[0-9]+"))
			throw new ParserException("\nLine: "+_inputStr+"\nError: Value must be a positive Integer");
		if (mapPart[0].equals("lengthx")) {	
			if (lengthX==-9) {
				lengthX = new Integer(mapPart[1]);
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: LenghtX already defined");
		} else if (mapPart[0].equals("lengthy") ) {
			if (lengthY==-9) {
				lengthY = new Integer(mapPart[1]);
			} else
				throw new ParserException("\nLine: "+_inputStr+"\nError: LenghtY already defined");
		} else
			throw new ParserException("\nLine: "+_inputStr+"\nError: No map parameter");
		

	}
	
	/**
	 * A field line has the form "field x y object", for example "field 3 4 n1". x and y must lie
	 * inside the map, and the object must be a defined nut type, tree type or gathering point.
	 */
	private void parseFields(String _inputStr) throws ParserException 
	{
		String fieldPart[] = _inputStr.split("[ \\s]+");
		// The line must have exactly four tokens.
		if  (fieldPart.length != 4)
			throw new ParserException("\nLine: "+_inputStr+"\nError: Not enough or too much arguments");
		if ( !fieldPart[0].matches("field") )
			throw new ParserException("\nLine: "+_inputStr+"\nError: line in [Fields] must begin with \"field\"");
		
		int x_i=0;
		int y_i=0;
		if  ( fieldPart[1].matches("[0-9]+")) 
			x_i = new Integer(fieldPart[1]);
		else
			throw new ParserException("\nLine: "+_inputStr+"\nError: X value of field must be a positive Integer");
		
		if  ( fieldPart[2].matches("[0-9]+") )
			y_i = new Integer(fieldPart[2]);
		else
			throw new ParserException("\nLine: "+_inputStr+"\nError: Y value of field must be a positive Integer");
	
		// Coordinates are 0-based, so x must be below lengthX. On a 10-wide map, x=10 fails.
		if  ( x_i>=this.lengthX )
			throw new ParserException("\nLine: "+_inputStr+"\nError: X value must not be greater than map length");
		if  ( y_i>=this.lengthY )
			throw new ParserException("\nLine: "+_inputStr+"\nError: Y value must not be greater than map length");
		
		// The prefix of the fourth token decides which kind of object is placed.
		if ( fieldPart[3].matches("n[0-9]+") )
		{
			mapAddNut(fieldPart[3], new Position(x_i,y_i));
		}
		else if ( fieldPart[3].matches("t[0-9]+") )
		{
			mapAddTree(fieldPart[3], new Position(x_i,y_i));
		}
		else if ( fieldPart[3].matches("gp[0-9]+") )
		{
			// A gathering point must have been declared in [gathering points]. Its team digit maps
			// to the real team id.
			if (parsedGPs.containsKey(fieldPart[3]))
			{
				String gpElement[] = parsedGPs.get(fieldPart[3]);
				int teamID = 0;
				// Team digit "1" maps to teamID1, and any other digit maps to teamID2.
				if (gpElement[1].equals("1")) teamID=this.teamID1; else teamID=this.teamID2;
				// In a one-team game teamID2 is 0, so placing a team-2 point is rejected.
				if (teamID==0) throw new ParserException("\nLine: "+_inputStr+"\nError: 1 Player Game");
				mapAddGP(gpElement[0], new Position(x_i,y_i), teamID);
			}
			else
				throw new ParserException("\nLine: "+_inputStr+"\nError: Gathering point not defined");	
		}
		else
			throw new ParserException("\nLine: "+_inputStr+"\nError: Not a defined object");
	
	}
	
	/**
	 * Places each parsed squirrel, in file order, on a copy of its team's gathering-point
	 * position. Team 2 squirrels need a team-2 point, so they fail in a one-team game.
	 */
	private void parseAddSquirrels() throws ParserException
	{
		
		for (String sqr:parsedSquirrelsList)
		{
			String parsedSquirrel[] = parsedSquirrels.get(sqr);
			// The type defaults to SLOW. Any type other than "fast" stays SLOW.
			Squirrel.Type type = Squirrel.Type.SLOW;
			// Team digit "1" goes to teamID1, and any other digit to teamID2.
			if (parsedSquirrel[3].equals("1"))
			{
				String gp = teamGP.get(this.teamID1);
				if (parsedSquirrel[2].equals("fast") ) 
					type = Squirrel.Type.FAST; else type = Squirrel.Type.SLOW;
				log.debug("gp: "+gp);
				if (mapObjects.containsKey(gp))
					mapAddSquirrel(parsedSquirrel[0],new Position(((GatheringPoint)mapObjects.get(gp)).getPosition()), new Integer(parsedSquirrel[1]), type,this.teamID1);
				else
					throw new ParserException("\nError: GP not found");

			}
			else
			{
				String gp;
				// teamGP has no teamID2 entry when no team-2 point was placed, which is always the
				// case in a one-team game.
				if ( teamGP.containsKey(this.teamID2) )
				{
					gp = teamGP.get(this.teamID2);
					if (parsedSquirrel[2].equals("fast") ) 
						type = Squirrel.Type.FAST; else type = Squirrel.Type.SLOW;
					if (mapObjects.containsKey(gp))
						mapAddSquirrel(parsedSquirrel[0],new Position(((GatheringPoint)mapObjects.get(gp)).getPosition()), new Integer(parsedSquirrel[1]), type,this.teamID2);
					else
						throw new ParserException("\nError: GP not found");
				}
				else
				{
					throw new ParserException("\nError: Team number 2 not allowed");
				}
				
			}
				
		}
	}
	
	/**
	 * Registers a nut type once, in both the ordered list and the lookup table. It never returns
	 * false, because a duplicate throws instead.
	 */
	private boolean mapAddNutType(String _id, int _cap, int _val) throws ParserException
	{
		Nut nType = new Nut( _id, _cap, _val);
		if( !nutTypes.containsKey( nType.getName() ) )
		{
			nutTypesList.add(nType.getName());
			nutTypes.put(nType.getName(), nType);
			log.debug("Added Nut type " + nType.getName());
			return true;
		}
		else
		{
			throw new ParserException("\nLine:\nError: Nut type" + _id + " already exists");
		}
			
	}
	/**
	 * A tree type refers to a nut type by name. The nut type must exist, and the tree name must be
	 * new.
	 */
	private boolean mapAddTreeType( String _id, String _nutId ) throws ParserException
	{
		// Because this is checked at parse time, [nuts] must come before [trees].
		if( nutTypes.containsKey( _nutId ) )
		{
			if( !treeTypes.containsKey( _id ) )
			{
				Tree tType = new Tree( _id, _nutId );
				treeTypesList.add(tType.getName());
				treeTypes.put( tType.getName(), tType );
				log.debug("Added tree type " + tType.getName());
				return true;
			}
			else
			{
				throw new ParserException("\nLine: \nError: Tree type" + _id + " already defined"); 
			}
		}
		else
		{
			throw new ParserException("\nLine: \nError: Nut type" + _nutId + " does not exist");
		}
	}
	/**
	 * Records a new squirrel everywhere the game looks it up: explored positions, mapObjects, its
	 * team's list, and the map field. The result of map.addObject is returned.
	 */
	private boolean mapAddSquirrel(String _id, Position _pos, int _cap, Squirrel.Type _t, int _team) throws ParserException
	{
		if ( !mapObjects.containsKey(_id) )
		{
			// The starting field counts as explored, so getExploredFields includes the area around
			// each gathering point from the start.
			alreadyExplored.get(_team).add(new Position(_pos));
			
			Squirrel squirrel = new Squirrel(_id,  _pos, _cap, _t, _team);
			// The true flag marks the start field as already explored. reverseMove reads this flag
			// through accessedBefore when undoing a go move.
			squirrel.setPosition(squirrel.getPosition(), true);
			mapObjects.put(squirrel.getName(), squirrel);
			teamSquirrels.get(_team).add(squirrel.getName());
			// Squirrels share their field with the gathering point, which mapAddNut and mapAddTree
			// would otherwise forbid.
			return map.addObject(squirrel, _pos);
		}
		else
		{
			throw new ParserException("Squirrel " + _id + "already added to map");
		}
	}
	/**
	 * A nut may go only on a field with no gathering point, nut or tree. Squirrels are not placed
	 * until after parsing, so they never block a nut here.
	 */
	private boolean mapAddNut(String _id, Position _pos) throws ParserException
	{
		// The shared type object is placed, not a new instance per field.
		Nut nut = nutTypes.get(_id);
		if( nut != null)
		{
			// The checks run in this order, so a field with both a gathering point and a tree
			// reports the gathering point.
			if( !(map.hasGP(_pos)) )
			{
				if( !(map.hasNut(_pos)) )
				{
					if( !(map.hasTree(_pos)) )
					{
						return map.addObject(nut, _pos);
					}
					else
					{
						throw new ParserException("Cannot add nut to field with tree");
					}
	
				}
				else
				{
					throw new ParserException("Cannot add nut to field with nut");
				}
			}
			else
			{
				throw new ParserException("Cannot add nut to field with gathering point");
			}
		}
		else
		{
			throw new ParserException("Nut type " + _id + " not defined");
		}
		
		
	}
	/**
	 * A tree needs a completely empty field. With the nut checks above, this keeps nuts and trees
	 * off each other's fields in either line order.
	 */
	private boolean mapAddTree(String _id, Position _pos)  throws ParserException
	{
		Tree tree=treeTypes.get(_id);
		if( tree != null )
		{
			// A gathering point placed earlier also blocks a tree.
			if( map.isEmptyField(_pos) )
			{
				return map.addObject(tree, _pos);
			}
			else
				throw new ParserException("Cannot add tree to non-empty field");
		}
		else
			throw new ParserException("Tree type " + _id + " not defined");
	}
	/**
	 * Allows one gathering point per team and one object per name, and registers the point in
	 * teamGP, mapObjects and the map.
	 */
	private boolean mapAddGP(String _id, Position _pos, int _team)  throws ParserException
	{
		// teamGP lookup by team id decides whether this team already has a point.
		if(teamGP.get(_team)==null)
		{
			if ( !mapObjects.containsKey(_id) )
			{
				GatheringPoint gp = new GatheringPoint(_team, _id, _pos);
				teamGP.put(_team, _id);
				mapObjects.put(_id, gp);
				return map.addObject(gp, _pos);
			}
			else
				throw new ParserException("GP already added to map");
		}
		else
			throw new ParserException("GP for team already existing");
	}

	
	/**
	 * Builds the first team's opening message from its object description and its visible map,
	 * inside one pair of parentheses, and logs it.
	 */
	public String getStartingInfosFirst()
	{		
		
		String objects = getObjectDescription(teamID1, teamID2);
		String map = getMapString(teamID1); 
		String infos="(" + objects + " " + map + ")";
		
		log.info(teamID1+": Generated starting infos for player 1");
		log.info("..........................................\n" + infos +"\n..........................................");
		return infos;
	}
	
	/**
	 * The same as getStartingInfosFirst but for team 2. moveInput sends it in reply to team 1's
	 * first move.
	 */
	public String getStartingInfosSecond()
	{	
		String objects=getObjectDescription(teamID2, teamID1);
		String map=getMapString(teamID2);
		String infos = "(" + objects + " " + map + ")";
		
		log.info(teamID2+": Generated starting infos for player 2");
		log.info("..........................................\n" + infos +"\n..........................................");
		return infos;
	}

	
	/**
	 * Builds "(ObjDesc (OwnObj ...) (OppObj ...) (MiscObj ...))". Own squirrels include capacity,
	 * type and position. Opponent squirrels show only name and type, and the opponent point shows
	 * only its name. Empty sections leave just their separating spaces.
	 */
	private String getObjectDescription(int teamID, int oppID)
	{
		
		// Strings for information categories
		String objDesc = "(ObjDesc ";
		String ownObj = "(OwnObj ";
		String ownSqr="";
		String ownSqrs="";
		String ownGP="";
		String oppObj="";
		String oppSqr = "";
		String oppSqrs= "";
		String oppGP="";
		String miscObj="";
		
		//Squirrels and Gatheringpoint of team to get information 
		Vector<String> squirrels = teamSquirrels.get(teamID);
		String gpId = teamGP.get(teamID);
	
		// One "(Squirrel name capacity type position)" entry per own squirrel, in the team list's
		// order.
		for (String sName: squirrels)
		{
			Squirrel squirrel= (Squirrel)mapObjects.get(sName);
			// ownSqr is rebuilt for each squirrel and appended to ownSqrs.
			ownSqr= "(Squirrel " + squirrel.getName() + " " + squirrel.getCapacity() + " " + squirrel.getType() +
						" " + squirrel.getPositionString() + ")";
					ownSqrs += ownSqr;
		}

		// Setting gp information
		GatheringPoint gp=(GatheringPoint)mapObjects.get(gpId);
		ownGP = "(OwnGP  " + gp.getName() + " " + gp.getPositionString() + ")";
		
		// Filling description of owns team
		ownObj += ownSqrs + ownGP + ")";
		
		// Setting information about opponents team only if game mode is user with two teams
		if (numberTeams==2)
		{
			// Squirrels and gathering point of opposite team
			squirrels = teamSquirrels.get(oppID);
			// Only a two-team game describes the opponent. Otherwise oppObj stays empty.
			gpId = teamGP.get(oppID);
			for (String sName: squirrels)
			{	
				Squirrel squirrel= (Squirrel)mapObjects.get(sName);
				// The opponent's capacity and position are left out of this entry.
				oppSqr = "(Squirrel " + squirrel.getName() + " " + squirrel.getType() + ")";
				oppSqrs += oppSqr;
			}
		
			// Setting gp information
			gp=(GatheringPoint)mapObjects.get(gpId);
			oppGP = "(OppGP " + gp.getName() + ")";
			
			// Filling description of opposite team
			oppObj = "(OppObj " + oppSqrs + oppGP + ")";
		}
				
		// Adding Nut and Tree information
		if (!nutTypesList.isEmpty())
		{	
			// MiscObj opens once if either list has entries, and lists nuts before trees in
			// definition order.
			miscObj = "(MiscObj ";
			Nut nut;
			for (String nutId: nutTypesList)
			{
				nut=nutTypes.get(nutId);
				miscObj += "(Nut " + nut.getName() + " " + nut.getCapacity() + " " + nut.getValue() + ")";
			}
		}
		if (!treeTypesList.isEmpty())
		{
			// Opens the section here if no nut types existed.
			if (miscObj.equals("")) miscObj = "(MiscObj ";
			Tree tree;
			for (String treeId: treeTypesList)
			{
				tree=treeTypes.get(treeId);
				miscObj += "(Tree " + tree.getName() + " " + tree.getType() + ")";
			}
		}
		// Closes the section only if it was opened, so with no types it contributes an empty
		// string.
		if (!miscObj.equals("")) miscObj += ")";
				
		// In a one-team game the empty oppObj leaves two spaces between ownObj and miscObj.
		return  objDesc + ownObj  + " "
						+ oppObj  + " "
						+ miscObj + ")";  
	}
	
	/**
	 * Lists every visible field of the team in TreeSet order. For example, an empty field P and a
	 * field Q holding s1 and n1 give "(Map (P nil)(Q( s1 n1)))", where P and Q stand for each
	 * position's string.
	 */
	private String getMapString(int teamID) 
	{
		String mapString = "(Map ";
		String fieldString = "";
		String fieldString2 = "(";
		
		// Visibility comes from the team's current squirrel positions and the sight radius.
		TreeSet<Position> visibleFields = getVisibleFields(teamID);

		for (Position pos: visibleFields)
		{
			// Fields with no objects are written as "nil".
			Vector<String> objects= map.getObjectNamesFromField(pos);
			
			// fieldString starts from the text so far, so each field extends mapString.
			fieldString = mapString + "(" + pos.getPositionString(); 
			
			if (objects.isEmpty()){
				fieldString += " nil";
			}
			else
			{
				// Object names are listed inside an inner parenthesis, each with a leading space.
				fieldString2="(";
				for (String name: objects)
				{
					fieldString2 += " " + name;
					
				}
				// There is no space between the position and the object list.
				fieldString += fieldString2 + ")";
			} 
			
			// The field's closing parenthesis is added here, and the map's own closing parenthesis
			// is added after the loop.
			mapString = fieldString + ")";
			fieldString="";
		}
	// Closes the "(Map" opened at the start.
	return mapString + ")";
	}
	
	// Determines if and how the game has ended (wether a team has won or if it will be a draw)
	public String generateEndInfos(int teamID)
	{
		
		// With no round limit, the game can only end on points. A one-team game then always
		// reports Win, and a two-team game reports Tie if both teams reached the goal, otherwise
		// Win or Loss for the team that reached it.
		if (numberRounds == 0)
		{
			if (numberTeams == 1) return "(Stop \"Win\")";
				
			// Ties are tested first, so both teams reaching the goal never counts as a win for
			// either.
			if (reachedPointsGoal( this.teamID1 ))
			{
				if (reachedPointsGoal( this.teamID2 ))
					return "(Stop \"Tie\")";
			}
			// If neither team reached the goal, control falls through to the points and sum checks
			// below.
			if (reachedPointsGoal( teamID ))
			{
				return "(Stop \"Win\")";
			}	
			if (reachedPointsGoal( getOppID(teamID) ))
			{
				return "(Stop \"Loss\")";
			}
			
		}
		
		
		// The opponent's point is looked up only in two-team games, so oppGP is null in one-team
		// games. The one-team branches return before oppGP is used.
		GatheringPoint ownGP=(GatheringPoint)mapObjects.get(teamGP.get(teamID));
		GatheringPoint oppGP=(numberTeams==1) ? null : (GatheringPoint)mapObjects.get(teamGP.get(getOppID(teamID)));
		log.info((ownGP==null) +" "+(oppGP==null) );
		// With no points goal, the result is decided purely by comparing gathering-point sums. For
		// example, own 7 against opponent 5 gives Win.
		if (numberPoints == 0)
		{
			if (numberTeams == 1) return "(Stop \"Win\")";
			
			if (ownGP.getSumValue() > oppGP.getSumValue())
			{
				return "(Stop \"Win\")";
			}
			else if (ownGP.getSumValue() < oppGP.getSumValue())
			{
				return "(Stop \"Loss\")";
			}
			else if (ownGP.getSumValue() == oppGP.getSumValue())
			{
				return "(Stop \"Tie\")";
			}

		}
		
			
		// A one-team game with both limits set wins only if the goal was reached. Otherwise it
		// ends in Tie.
		if (numberTeams == 1)
		{
			if (reachedPointsGoal(teamID)) 
			{
				return "(Stop \"Win\")";
			}
			else
			{
				return "(Stop \"Tie\")";
			}

		}
		// Reaching the goal takes priority over sums. For example, with a goal of 10, team sums 12
		// and 15 give Tie, and 12 against 8 gives Win.
		if (reachedPointsGoal(this.teamID1))
			if (reachedPointsGoal(this.teamID2))
				return "(Stop \"Tie\")";
		
		if (reachedPointsGoal(teamID))
		{
			return "(Stop \"Win\")";
		}
		else if (reachedPointsGoal(getOppID(teamID)))
		{
			return "(Stop \"Loss\")";
		}
		else if (ownGP.getSumValue() > oppGP.getSumValue())
		{
			// If neither team reached the goal, for example when the round limit ended the game,
			// the higher sum wins.
			return "(Stop \"Win\")";
		}
		else if (ownGP.getSumValue() < oppGP.getSumValue())
		{
			return "(Stop \"Loss\")";
		}
		else if (ownGP.getSumValue() == oppGP.getSumValue())
		{
			return "(Stop \"Tie\")";
		}		
		
		// Returned only if none of the sum comparisons above held.
		return "(Stop \"No goal reached\")";
	}
			
	/**
	 * True when the team's gathering-point sum is at least numberPoints. With numberPoints 0, any
	 * sum of 0 or more counts as reached.
	 */
	private boolean reachedPointsGoal(int id) 
	{
		GatheringPoint relevantGP = null;
		if (id==this.teamID1 || id==this.teamID2)
			relevantGP=(GatheringPoint)mapObjects.get(teamGP.get(id));
		else
			log.error(id+": No such teamid");
	
		// Only teamID1 and teamID2 resolve a gathering point.
		return (relevantGP.getSumValue() >= numberPoints); 
	}
	
	private boolean isFinishedGame()
	{
		// Game is finished if all rounds are played or if points are reached
		if (currentRoundCount>=numberRounds && numberRounds!=0)
		{
			// With numberRounds 3, this is true once currentRoundCount reaches 3. moveInput
			// increments the counter after the check, so the third round's final move ends the
			// game.
			return true;
		}
		else if (numberPoints!=0) 
		   {
			
			  // Either team reaching the goal ends the game. Team 2 is skipped when teamID2 is 0.
			  if (reachedPointsGoal(this.teamID1))
					return true;
			  if (this.teamID2!=0)
					if (reachedPointsGoal(this.teamID2))
						return true;
		   }
		
		return false;
	}
	
	/**
	 * Updates the map buttons and the information panels of the GUI.
	 */
	public void draw() 
	{
	
		// Redraws each button from the team whose turn is next. Fields that team cannot see are
		// masked unless mapView is 1, and the info panes and game-info text are refreshed.
		int lengthX = map.getLengthX();
		int lengthY = map.getLengthY();

		Vector<MapObject> objects = null;
		String sqrName = "";
		String nutName = "";
		String treeName = "";
		String gpName = "";
		
		// y is the outer loop, so cells are handled row by row, matching the grid's fill order.
		for (int j = 0; j < lengthY; j++)
		{
			for (int i = 0; i < lengthX; i++)
			{
				// Empty fields skip the object scan and go to the simple grass-or-masked branch
				// further down.
				if (!map.isEmptyField(new Position(i,j)))
				{
					objects = map.getFieldObjects(new Position(i,j));
					
					for (MapObject o : objects)
					{
						// Objects are matched by their runtime class name. The last object of each
						// kind on a field sets its name variable.
						String type = o.getClass().getName();	
						if ( type.equals("Squirrel")) 
						{
							sqrName = o.getName();
						}	
						if ( type.equals("Tree")) 
						{
							treeName = o.getName();
						}
						if ( type.equals("Nut")) 
						{
							nutName = o.getName();
						}	
						if ( type.equals("GatheringPoint")) 
						{
							gpName = o.getName();
						}					
					}

					// Case: field not visible to the team
					if ( !isVisibleField(new Position(i,j), teamAllowed) && mapView!=1)
					{
						// A field outside current sight but already explored shows only the fixed
						// gathering point or tree, in the "sw" image variants. Squirrels and nuts
						// are hidden there, and unexplored fields are drawn black.
						if (isExplored(new Position(i,j), teamAllowed))
						{
							if (!gpName.equals(""))
								gfield[i][j].setIcon(new ImageIcon("pics/swgp.png"));
							else if (!treeName.equals(""))
								gfield[i][j].setIcon(new ImageIcon("pics/swtree.png"));
							else
								gfield[i][j].setIcon(new ImageIcon("pics/swgras.png"));
						}
						else
							gfield[i][j].setIcon(new ImageIcon("pics/black.png"));
						
					}
					else // normal case
					{
						// Icon priority on a visible field: gathering point (with a squirrel
						// variant), then squirrel (with a nut variant), then nut, otherwise the
						// tree image.
						if (!gpName.equals("")) // GP Field
						{
							if (!sqrName.equals("")) // SQR on GP Field
								gfield[i][j].setIcon(new ImageIcon("pics/gpsq.png"));
							else
								gfield[i][j].setIcon(new ImageIcon("pics/gp.png"));	
						}
						else if (!sqrName.equals("")) // Squirrel Field
						{
							if (!nutName.equals("")) // SQR with Nut on Field
								gfield[i][j].setIcon(new ImageIcon("pics/sqnut.png"));
							else
								gfield[i][j].setIcon(new ImageIcon("pics/sq.png"));	
						}
						else if (!nutName.equals("")) // Nut Field
						{
							gfield[i][j].setIcon(new ImageIcon("pics/nut.png"));
						}
						else // Tree Field
						{
							gfield[i][j].setIcon(new ImageIcon("pics/tree.png"));
						} 
					}
				} 
				else
				{
					// Empty fields follow the same masking rule but only show grass variants.
					if ( !isVisibleField(new Position(i,j), teamAllowed) && mapView!=1)
					{
						if (isExplored(new Position(i,j), teamAllowed))
						{
								gfield[i][j].setIcon(new ImageIcon("pics/swgras.png"));
						}
						else
							gfield[i][j].setIcon(new ImageIcon("pics/black.png"));
						
					}
					else // normal case
						gfield[i][j].setIcon(new ImageIcon("pics/gras.png"));
					
				}
				
				// The names are reset per cell, because they are declared outside the loops and
				// would otherwise carry over to the next field.
				sqrName=""; treeName=""; nutName=""; gpName="";
			}
			
		}

		try
		{
			// Both documents are cleared before drawInfos appends fresh text. Failures are only
			// printed to the console.
			doc.remove(0, doc.getLength());
			doc2.remove(0, doc2.getLength());
			
		}catch (Exception e)
		{
			System.out.println(e);
		}
		
		// The team-2 pane is filled only in a two-team game and stays empty otherwise.
		drawInfos(1, teamID1, doc);
		if (numberTeams==2)
		{
			drawInfos(2, teamID2, doc2);
		}

		
		
		// Shows the round limit and points goal, with 0 shown as "No limit" or "No goal", and the
		// current round.
		String gInf = "";
		
		gInf += "  Maximum number of rounds: ";
		if (numberRounds == 0)
		{
			gInf += "No limit";
		}
		else
		{
			gInf += numberRounds;
		}
		gInf += "\n";
		gInf += "  Points to reach: ";
		if (numberPoints == 0)
		{
			gInf += "  No goal";
		}
		else
		{
			gInf += numberPoints;
		}
		gInf += "\n";
		gInf += "  Current round: " + currentRoundCount;
		textArea.setText(gInf);
		
		
		
	}
	

	/**
	 * Prints the maps and the game details on the console
	 */
	public void drawold()
	{
		
	  // Simple system clear bypass
	  for (int i=0; i<35; i++)
	  {
		// Each println of "\n" prints two line breaks, so this pushes 70 blank lines to clear the
		// console view.
		System.out.println("\n");  
	  }
	  
	  // Complete map
	  drawMap(0, 0);
	  // The full map is printed first, then each team's masked view, with team 2 only in two-team
	  // games.
	  drawMap(1, this.teamID1);
	  if (numberTeams==2)
	  {
		  drawMap(1, this.teamID2);
	  }
	  
	  // The text mirrors the game-info area in draw, with an extra heading in two-team games.
	  String gInf = "";
	  if (numberTeams==2)
	  {
		  gInf += "***Game Details***\n";
	  }
	  gInf += "  Maximum number of rounds: ";
	  if (numberRounds == 0)
	  {
		  gInf += "No limit";
	  }
	  else
	  {
		  gInf += numberRounds;
	  }
	  gInf += "\n";
	  gInf += "  Points to reach: ";
	  if (numberPoints == 0)
	  {
		  gInf += "  No goal";
	  }
	  else
	  {
		  gInf += numberPoints;
	  }
	  gInf += "\n";
	  gInf += "  Current round: " + currentRoundCount;
	  System.out.println(gInf);	  
	}
	
	/**
	 * Appends text to the end of a document in a named style. For the "icon" style, text is an
	 * image path: the path is set as the style's icon and then inserted, so the image is shown in
	 * its place.
	 */
	private void drawLine(String text, String style, StyledDocument doc)
	{
		// Setting the icon changes the shared "icon" style itself, so each icon call replaces the
		// image for later insertions with that style. Insert failures are printed, not thrown.
		try {
	      // Look up the style to use
	      Style s = doc.getStyle(style);
		  //set icon to style
		  if (style.equals("icon"))
			  StyleConstants.setIcon(s, new ImageIcon(text) );  
	      // Insert the text
	      doc.insertString(doc.getLength(), text, s);
	    } catch (Exception e) {
	      System.out.println(e);
	    }
	}
	
	/**
	 * Writes one team's status: squirrels standing on its gathering point, nuts dropped there,
	 * total points, then one row per squirrel with position and carried nuts. "---" marks an empty
	 * entry.
	 */
	private void drawInfos(int pNumber, int teamID, StyledDocument document)
	{
		// The team must have a gathering point in teamGP, or this lookup has nothing to read.
		GatheringPoint gp = (GatheringPoint) mapObjects.get(teamGP.get(teamID));
		Vector<MapObject> objects = map.getFieldObjects(gp.getPosition());
		String sqrsAtGP = "";
		int recentSqrsAt = 0;

		
	    drawLine("pics/minigp.png", "icon", document);
	    drawLine(" Squirrels currently at GP\n", "regular", document);
	    
	    drawLine("             ", "regular", document);	
		
		// recentSqrsAt becomes 1 once any squirrel, of either team, is found on the point's field.
		for (MapObject o : objects)
			if (o.getClass().getName().equals("Squirrel"))
			{
				drawLine(o.getName() + " ", "bold", document);
				recentSqrsAt = 1;
			}
		if (recentSqrsAt == 0)
		{
			drawLine("---", "regular", document);
		}
		drawLine("\n", "regular", document);
		
		
		drawLine("pics/mininut.png", "icon", document);
		drawLine("Nuts dropped\n", "regular", document);
		drawLine("             ", "regular", document);
		// An empty nut string prints "---" in bold instead.
		if (gp.getStringOfNuts().equals(""))
		{
			drawLine("---\n", "bold", document);
		} else
			drawLine(gp.getStringOfNuts() + "\n", "regular", document);
		drawLine("pics/minisum.png", "icon", document);
		drawLine("Total Points\n", "regular", document);
		drawLine("             ", "regular", document);
		drawLine(gp.getSumValue() + "\n", "bold", document);
		
		
		drawLine("pics/minisq.png", "icon", document);
		drawLine("Squirrel   ", "regular", document);
		drawLine("Position   ", "regular", document);
		drawLine("pics/mininut.png", "icon", document);
		drawLine("Holds Nuts\n", "regular", document);
		Squirrel sq;
		// Rows follow the team list's order. Each row shows "---" when the squirrel carries
		// nothing.
		for (String s : teamSquirrels.get(teamID))
		{
			sq = (Squirrel)mapObjects.get(s);
			if (sq.getStringOfNuts().equals(""))
				drawLine("          " + sq.getName() + "        " + sq.getPositionString() + "             ---\n", "bold", document);
			else
				drawLine("          " + sq.getName() + "        " + sq.getPositionString() + "            " + sq.getStringOfNuts() + "\n", "bold", document);
		}
		
	}
	
	// sight 0 prints the complete map, sight 1 only what viewingTeam sees or has explored
	private void drawMap (int sight, int viewingTeam)
	{
		// Builds the board as text: each cell is 4 characters plus a "|". Squirrel, tree or
		// gathering-point names go in the upper row and nuts in the lower row. With the sight
		// parameter at 1, viewingTeam's unseen cells show dots if explored and stars otherwise.
		int lengthX = map.getLengthX();
		int lengthY = map.getLengthY();

		// Print Map in Console
		String line = "";
		// The sight parameter here shadows the sight field. It only selects the print mode.
		String s = "";
		Vector<MapObject> objects = null;
		String spare = "";
		String field = "";
		String filledField = "";
		String dots = "....";
		String dot = ".";
		String stars = "****";
		
		// The border is lengthX*5+1 dashes, so a 4-wide map gets 21 dashes.
		for (int i = 0; i <= lengthX * 5; i++)
		{
			line += "-";
		}
		s = line + "\n";

		for (int i = 0; i < lengthY; i++) 
		{
			// Upper row: squirrels, trees and gathering points
			s += "|";
			for (int j = 0; j < lengthX; j++) 
			{
				// Position(j,i) is used here because i runs over rows (y) and j over columns (x)
				// in this method.
				if (!map.isEmptyField(new Position(j,i)))
				{
					objects = map.getFieldObjects(new Position(j,i));
					filledField = "    ";
					
					// The last squirrel or tree seen fills the upper cell, and a gathering point
					// overrides both through spare.
					for (MapObject o : objects)
					{				
						String type = o.getClass().getName();	
						if ( type.equals("Squirrel")) 
						{
							filledField = " " + o.getName() + " ";
							continue;
						}	
						if ( type.equals("Tree")) 
						{
							filledField = " " + o.getName() + " ";
							continue;
						}	
						if ( type.equals("GatheringPoint")) 
						{
							spare = o.getName() + " ";
						}	
						
					}
					// spare is cleared after every cell, so a gathering point's name never leaks
					// into the next cell.
					if (spare.equals("")) {
						field = filledField + "|";
					} else	{
						field = spare + "|";
					}					
					spare = "";
				} 
				else 
				{
					field = "    |";
				}

				// Mode 0 prints every cell as is.
				if (sight == 0)
				{
					s += field;
				}
				// In mode 1 the cell kind is read from its text prefix: "gp", " t", " s", or
				// blank. Explored but unseen gathering points and trees keep their names with
				// spaces turned into dots, while squirrels and blank cells become "....".
				if (sight == 1)
				{
					// Gathering-point cells stay readable when explored.
					if (field.startsWith("gp"))
					{
						if (isVisibleField(new Position(j,i), viewingTeam))
							s += field;
						else if (isExplored(new Position(j,i), viewingTeam))
							s += field.replaceAll(" ", dot);
						else
							s += stars + "|";
					}
					// Tree cells also stay readable when explored.
					if (field.startsWith(" t"))
					{
						if (isVisibleField(new Position(j,i), viewingTeam))
							s += field;
						else if (isExplored(new Position(j,i), viewingTeam))
							s += field.replaceAll(" ", dot);
						else
							s += stars + "|";
					}
					// An explored but unseen squirrel cell is blanked to dots, so the squirrel is
					// not shown.
					if (field.startsWith(" s"))
					{
						if (isVisibleField(new Position(j,i), viewingTeam))
							s += field;
						else if (isExplored(new Position(j,i), viewingTeam))
							s += dots + "|";
						else
							s += stars + "|";
					}
					// Blank cells follow the same visible, explored, unexplored rule.
					if (field.startsWith("  "))
					{
						if (isVisibleField(new Position(j,i), viewingTeam))
							s += field;
						else if (isExplored(new Position(j,i), viewingTeam))
							s += dots + "|";
						else
							s += stars + "|";
					}
				}
			}
			
			// Lower row: nuts
			s += "\n|";
			// The lower row repeats the scan for nuts. A gathering-point cell is always blank in
			// this row.
			for (int j = 0; j < lengthX; j++) 
			{
				if (!map.isEmptyField(new Position(j,i)))
				{
					objects = map.getFieldObjects(new Position(j,i));
					filledField = "    ";	
					
					for (MapObject o : objects)
					{				
						String type = o.getClass().getName();	
						if ( type.equals("Nut")) 
						{
							filledField = " " + o.getName() + " ";
							continue;
						}	
						if ( type.equals("GatheringPoint")) 
						{
							spare = "    ";
						}
					}	
					// spare again takes precedence over any nut name.
					if (spare.equals("")) {
						field = filledField + "|";
					} else
						field = spare + "|";
					spare = "";
				}
				else 
				{
					field = "    |";
				}

				if (sight == 0)
				{
					s += field;
				}
				if (sight == 1)
				{
					if (field.startsWith(" n"))
					{
						if (isVisibleField(new Position(j,i), viewingTeam))
							s += field;
						else if (isExplored(new Position(j,i), viewingTeam))
							s += dots + "|";
						else
							s += stars + "|";
					}
					if (field.startsWith("  "))
					{
						if (isVisibleField(new Position(j,i), viewingTeam))
							s += field;
						else if (isExplored(new Position(j,i), viewingTeam))
							s += dots + "|";
						else
							s += stars + "|";
					}
				}
			}
			
			s += "\n";
			for (int j = 0; j <= lengthX * 5; j++) 
			{
				s += "-";
			}
			s += "\n";
		}
		
		// Drops the final newline before printing.
		System.out.println(s.substring(0,s.length()-1));
	}
	
	/**
	 * Explored here means within sight range of any field the team has stood on, not only the
	 * exact positions stood on.
	 */
	private boolean isExplored(Position p, int teamID)
	{
		return this.getExploredFields(teamID).contains(p);
	}
	
	/**
	 * Processes the moves given in moveList
	 * 
	 * @param teamID	The team sending the moves
	 * @param moveList	The moves given in a playerified string
	 * @return 			The map string for the next player, the error description or the end infos
	 */
	public String moveInput(int teamID, String moveList)
	{
		// Handles one team's move list and returns the reply for that call. Turn order, the round
		// counter, saved per-team errors and soft-error retries are all updated here, so the order
		// of the steps below matters.
		log.debug("******************************************************************************************");
		log.debug(teamID+": Received move from player ");
		log.debug("numberPoints: "+this.numberPoints+"  numberRounds: "+this.numberRounds+"  gameFinished: "+gameFinished+"  currentRoundCount: "+currentRoundCount+"  teamID1: "+
				this.teamID1+"  teamID2: "+this.teamID2+ "  teamAllowed: "+teamAllowed+"  teamError1 null?: "+(errorTeam1==null)+"  teamError2 null?: "+(errorTeam2==null)+"  softError: "+softError);
		log.info("#####################");
		log.info(teamID+": Move from player" );
		log.info("\n" + moveList + "\n");
				
		
		// Exit if player not allowed to move
		if (teamAllowed!=teamID)
		{
			// A team moving out of turn gets an error string, and no state changes.
			log.error(teamID+": Player not allowed to move");
			draw();
			return new Error(4,0).getStringFromError();
		}
		
		log.debug(teamID+": Player allowed to move");
		log.debug(teamID+": Setting error to null and filling canMove");
		
		// The error and the movable squirrels are reset for each accepted call, so nothing carries
		// over from the previous list.
		error=null;
		// Cloned so that execMove's removals do not touch teamSquirrels.
		canMove=(Vector<String>) teamSquirrels.get(teamAllowed).clone();
		
		Vector<Move> movelist = null;
		
		// Check for syntax and convert into Move objects
		log.info(teamID+": Parsing move, checking for syntax and converting into Move object(s)");
		// parseMoveList throws on input the grammar rejects. Lines that parse but are malformed
		// only set error and are left out of the list.
		try 
		{
			movelist=parseMoveList(moveList);
		} catch (ParseException e) 
		{
			// In a one-team game, a list that fails to parse still uses up a round.
			if (this.numberTeams==1)
				currentRoundCount++;
			log.error(teamID+": No matching brackets or forbidden chars in movelist");
			error=new Error(1,0);
		}
		

		// If no soft error (i.e. "Field already visited" or "Wrong move in this round" occured erase alreadyAccessedThisRound
		if (!softError) 
		{
			// After a soft error, the same team retries the turn, and its tried-fields set is
			// kept. Trying the same blocked field again then gets the error from softOrHardError's
			// first check instead of another soft error.
			log.debug(teamID+": softError false, resetting aatr");
			alreadyAccessedThisRound.put(teamID,new TreeSet<Position> ());
		}
		
		// Always reset softError
		softError=false;
		
		
		// In a one-team game the same team always moves again, so the reply is always its own map,
		// an error or the end result.
		if (numberTeams==1)
		{
			if (error!=null)
			{
				log.info("Sending response to player: "+error.getStringFromError());
				draw();
				return error.getStringFromError();
			}
			log.info("Processing Move");
			// On failure, the moves before the failing one are undone, so a list is applied either
			// completely or not at all.
			boolean success = processMovelist(movelist);
			if (!success)
				reverseMoves(movelist);
			
			// Set new current round
			if (!softError) this.currentRoundCount++;
						
			// A soft error neither advances the round nor ends the game, so the team can retry
			// first.
			if (isFinishedGame() && !softError)
			{
				gameFinished=true;
				draw();
				return generateEndInfos(teamID);
			}
			
			// The round has already been counted for a failed non-soft list.
			if (!success) 
			{
				log.info("Sending response to player: "+error.getStringFromError());
				draw();
				return error.getStringFromError();
			}
			
			
			// A successful list is answered with the team's new visible map.
			log.info("Sending response to player: "+getMapString(teamID));
			draw();
			return getMapString(teamID);
		}
		
		// Case numberTeams==2
		
		// If no errors occured
		if (error==null)
		{
			// Moves run only when parsing and syntax produced no error, so a list with a malformed
			// entry runs no moves at all.
			log.info("Processing Movelist");
			//Player didn't throw soft or hard error
			boolean success = processMovelist(movelist);
			if (!success)
			{
				log.debug("Error while processing");
				reverseMoves(movelist);
			}
		}
		// Team 1's first call is answered with team 2's starting information. Any error is saved
		// for team 1, and the turn passes to team 2.
		if (starting)
		{
			// This branch runs once, before any round-end check, so round 1 always completes.
			starting=false;
			teamAllowed=teamID2;
			teamNotAllowed=teamID1;
			
			// Save error if occured
			if (error != null)
				errorTeam1=new Error(error.id(),error.moveNumber());
			
			draw();
			return getStartingInfosSecond();
		}
		else if (isFinishedGame() && !softError && teamAllowed==teamID2)
		{
			// The end is checked only on team 2's move, so both teams get equal turns. The result
			// is built for the opposing team, team 1.
			gameFinished=true;
			draw();
			return this.generateEndInfos(this.getOppID(teamID));
		}
		else
		{
			// Any error whose type is not HARD goes straight back to the same team, which keeps
			// its turn and retries.
			if (error!= null && error.type()!=Error.ErrorType.HARD)
			{
				draw();
				return error.getStringFromError();
			}
			
			
			// Hand the turn over: save this team's error for its next message, send the other team
			// its map with that team's saved error attached, then clear that saved error.
			if (teamAllowed==teamID1)
			{
				teamAllowed=teamID2;
				teamNotAllowed=teamID1;
				
				// Save error if occured
				if (error != null)
					errorTeam1=new Error(error.id(),error.moveNumber());
				
				// The reply to team 1 is team 2's map.
				String output =generateOutput(teamID);
				errorTeam2=null;
				error=null;
				if (!softError && teamID==teamID2) this.currentRoundCount++;		
				draw();
				return output;
				
			}
			else
			{
				// Team 2 has moved, which completes a round, so the counter rises below unless a
				// soft error occurred.
				teamAllowed=teamID1;
				teamNotAllowed=teamID2;
				
				// Save error if occured
				if (error != null)
					errorTeam2=new Error(error.id(),error.moveNumber());
				
				// The reply to team 2 is team 1's map with team 1's saved error attached, and that
				// saved error is then cleared.
				String output =generateOutput(teamID);
				errorTeam1=null;
				error=null;
				if (!softError && teamID==teamID2) this.currentRoundCount++;				
				draw();
				return output;
			}
				
		}
			
	}
	
	/**
	 * Returns the other team's visible map. If that team has a saved error, it is wrapped together
	 * with the map in one more pair of parentheses.
	 */
	private String generateOutput(int teamID) 
	{
		// teamID is the team that just moved, so the map belongs to its opponent.
		if (teamID==this.teamID1)
		{
			String map = this.getMapString(this.teamID2);
			if (errorTeam2!=null)
			{
				map="("+map+errorTeam2.getStringFromError()+")";
			}
			return map;
		}
		else
		{
			String map = this.getMapString(this.teamID1);
			if (errorTeam1!=null)
			{
				map="("+map+errorTeam1.getStringFromError()+")";
			}
			return map;
		}
	}

	/**
	 * Undoes the moves run before the one that failed, newest first. error.moveNumber is 1-based
	 * and the failing move never ran, so a failure at move 3 undoes indices 1 and then 0.
	 */
	private void reverseMoves(Vector<Move> movelist) 
	{
		// Return if null
		if (error==null) 
		{
			log.error("error NULL");
			return;
		}
		
		// This relies on the move numbers matching list positions, which holds because a list with
		// any malformed entry is never run.
		for (int i=error.moveNumber()-2; i>=0;i--)
			reverseMove(movelist.get(i));

	}

	/**
	 * Undoes one executed move, mirroring each branch of execMove.
	 */
	private void reverseMove(Move move) 
	{
		
		
		// Moves the squirrel back to its last position. The target is removed from the explored
		// set only if the go flag says it was not explored before.
		if (move.command().equals("go"))
		{
			log.debug("Reversing go move");
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			TreeSet<Position> alreadyExplored = this.alreadyExplored.get(mover.getTeamID());
			Position futurePos = new Position(move.param1(),move.param2());
			Position oldPos=mover.getLastPos();
			// accessedBefore reads the flag that execMove passed to setPosition.
			if (!mover.accessedBefore())
			{
				alreadyExplored.remove(futurePos);
			}
			map.removeObject(mover,mover.getPosition());
			mover.setPosition(oldPos, true);
			map.addObject(mover, mover.getPosition());
			log.debug("Reversed");
		}	
		
		// The taken nut goes back onto the squirrel's current field.
		if (move.command().equals("take"))
		{
			log.debug("Reversing take move");
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			Nut nut = mover.getNutWithType(move.param1());
			mover.removeLoad(nut);
			map.addObject(nut,mover.getPosition());
			log.debug("Reversed");
		}
		
		if (move.command().equals("drop"))
		{
			log.debug("Reversing drop move");
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			// A nut dropped on a gathering point is taken back out of the point's nut list.
			if (map.hasGP(mover.getPosition()))
			{
				GatheringPoint gp = map.getGP(mover.getPosition());
				Nut nut=nutTypes.get(move.param1());
				log.info("REVERSE MOVE: REMOVED NUT: "+gp.removeNut(nut));
				mover.addLoad(nut);
				return;
			}	
			Nut nut = map.getNutWithType(move.param1(), mover.getPosition());
			map.removeObject(nut, mover.getPosition());
			mover.addLoad(nut);
			log.debug("Reversed");
		}
		
		// The nut moves back from the receiver to the giver.
		if (move.command().equals("give"))
		{
			log.debug("Reversing give move");
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			Squirrel receiver = (Squirrel)mapObjects.get(move.param2());
			Nut nut = receiver.getNutWithType(move.param1());
			receiver.removeLoad(nut);
			mover.addLoad(nut);
			log.debug("Reversed");
		}
	}

	/**
	 * Processes the moves contained in the movelist if all moves are allowed after checking
	 *  
	 * @param movelist
	 * @return true if all moves were executed, false if a move failed
	 */
	private boolean processMovelist(Vector<Move> movelist)
	{
		// Checks and runs moves one by one and stops at the first failure, leaving error set.
		// Moves already run stay applied until the caller reverses them.
		for (Move move:movelist)
		{

			// Check if Squirrel is allowed to move
			if (!isAllowedToMove(move))
			{
				error= new Error(5,move.moveNumber());
				log.debug(move.squirrel()+" not allowed to move");
				return false;
			}		
			// Check if move is valid
			if  (isValidMove(move)) 
			{
				log.debug("Zug "+move.moveNumber()+" ist valid");
				// Execute move
				execMove(move);
			}
			else 
			{
				return false;
			}
			
		}
		log.info("Movelist processed successfully");
		return true;
	}
	
	/**
	 * A move is allowed only if its squirrel name exists, belongs to a Squirrel, and is still in
	 * canMove. Opponent squirrels and squirrels that already moved in this list are not in
	 * canMove.
	 */
	private boolean isAllowedToMove(Move move)
	{
		// An unknown name and a non-squirrel name get the same error id, 6.
		if (mapObjects!=null && mapObjects.containsKey(move.squirrel()))
		{
			if (!mapObjects.get(move.squirrel()).getClass().getName().equals("Squirrel") )
			{
				this.error=new Error(6,move.moveNumber());
				return false;
			}

			// canMove only holds the moving team's squirrels that have not moved yet.
			if (!canMove.contains(move.squirrel()))
			{
				this.error=new Error(7,move.moveNumber());
				return false;
			}
		}else
		{
			this.error=new Error(6,move.moveNumber());
			return false;
		}
		return true;
	}
	
	/**
	 * Dispatches to the check for each command. The syntax check only lets through go, take, drop
	 * and give.
	 */
	private boolean isValidMove(Move move)
	{
		if (move.command().equals("go"))
		{
			return isValidGo(move);
		}
		if (move.command().equals("take"))
		{
			return isValidTake(move);
		}
		if (move.command().equals("drop"))
		{
			return isValidDrop(move);
		}
		if (move.command().equals("give"))
		{
			return isValidGive(move);
		}
		// An unknown command fails without setting an error.
		return false;
	}
	
	/**
	 * Determines if a go move is valid
	 */
	private boolean isValidGo(Move move)
	{
		
		// Checks in this order: the field exists, the squirrel is staying put, then the reach
		// rules for jump or non-jump mode, then whether the target is accessible.
		Position futurePos = new Position (move.param1(), move.param2());		
		Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
		
		//Field does not exist
		if (!map.existsField(futurePos)) {
			// A target outside the map fails first.
			error= new Error(14,move.moveNumber());
			return false;
		}
		
		// Squirrel goes to the field it's standing on
		if (futurePos.equals(mover.getPosition())) {
			// Staying on the same field is always valid, even on a blocked field.
			return true;
		}

		// jump = true
		if (jump)
		{
			// future field is in sight of the movers team
			if (isVisibleField(futurePos, mover.getTeamID()))
			{
				// future field is accessible
				if (map.isAccessibleField(futurePos))
				{
					// accessible field in sight of movers team visited
					return true;
				}
				else
				{
					// In jump mode, a visible but inaccessible target is a plain error.
					error= new Error(15,move.moveNumber());
					return false;
				}
			}
			else // future field is not in sight of movers team
			{
				// future field is adjacent to team's explored fields
				if (isAdjacentToExploredFields(futurePos, mover.getTeamID(), mover.getType()))
				{
					// future field accessible
					if (map.isAccessibleField(futurePos))
					{
						// accessible field adjacent to team's explored fields visited
						return true;
					}
					else // future field is not accessible
					{
						// An unseen blocked target next to explored ground is sorted into a soft
						// or hard error by softOrHardError.
						log.debug("HIER SOFT / HARD");
						softOrHardError(mover, futurePos, move.moveNumber());
						return false;
					}
				}
				else 
				{
					// In jump mode, a target not visible and not next to explored ground is
					// rejected.
					error= new Error(16,move.moveNumber());
					return false;
				}
			} // end: is visible field
		} // end: jump=true
		else // jump = false
		{	
			// future field is adjacent to squirrel's position 
			if (map.isAdjacentField(mover.getPosition(), futurePos, mover.getType()))
			{
				// future field is accessible
				if (map.isAccessibleField(futurePos))
				{
					// accessible field adjacent to squirrel's position visited
					return true;
				}
				else // future field is not accessible
				{
					// Without jump, a blocked adjacent field is a plain error when squirrels can
					// see (sight not 0). With sight 0, it goes through the soft/hard
					// classification.
					if (sight!=0)
					{
						error=new Error(15,move.moveNumber());
						return false;
					}
					else
					{
						softOrHardError(mover, futurePos, move.moveNumber());
						return false;
					}
				}
			} // end: is adjacent field
			else 
			{
				// Without jump, the target must be adjacent to the squirrel. Adjacency depends on
				// the squirrel's type, SLOW or FAST.
				error= new Error(17,move.moveNumber());
				return false;
			}
		} // end: jump=false
	} // end: isValidGo
	
	/**
	 * A take is valid when the squirrel's field has a nut of that type whose capacity is no larger
	 * than the squirrel's getCapacity. For example, a nut of capacity 3 fits a capacity of 4.
	 */
	private boolean isValidTake(Move move)
	{
	
		Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
		// Only the squirrel's own field is searched.
		if (!map.hasNutType(move.param1(), mover.getPosition()))
		{
			error= new Error(8,move.moveNumber());
			return false;
		}
		else // map has nut
		{
			// Equal capacities pass.
			if (map.getNutWithType(move.param1(), mover.getPosition()).getCapacity()<=mover.getCapacity())
				return true;
			else 
			{
				error= new Error(9,move.moveNumber());
				return false;
			}
		}
	}
	
	/**
	 * A drop needs a field where the map allows dropping, and a carried nut of that type. The
	 * field is checked first.
	 */
	private boolean isValidDrop(Move move)
	{
		Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
		
		// The field is checked before the load, so a bad field reports error id 11 even if the
		// squirrel carries no such nut.
		if (map.isDropableField(mover.getPosition()))
		{
			if (mover.hasNutType(move.param1()))
				return true;
			else
			{
				log.debug("Squirrel has no nut with this type");
				error=new Error(10,move.moveNumber());
				return false;
			}
		}
		else 
		{
			log.debug("Nut not dropable at field");
			error= new Error(11,move.moveNumber());
			return false;
		}
	}
	
	/**
	 * A give needs a receiver that is a Squirrel, a carried nut of that type, the same team, a
	 * receiver on an adjacent field, and enough capacity on the receiver.
	 */
	private boolean isValidGive(Move move)
	{
		Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
		// A missing receiver and a non-squirrel receiver both get error id 6.
		if (mapObjects.containsKey(move.param2()))
		{
			// Check if param2 is a squirrel
			if (!mapObjects.get(move.param2()).getClass().getName().equals("Squirrel") )
			{
				error=new Error(6,move.moveNumber());
				return false;
			}
		}else
		{
			error=new Error(6,move.moveNumber());
			return false;
		}
		
		
		
		// The nut type's capacity is read from nutTypes, not from the carried nut.
		boolean hasNutType = mover.hasNutType(move.param1());	
		if (hasNutType)
		{	
			Squirrel receiver = (Squirrel)mapObjects.get(move.param2());
			Nut nType=nutTypes.get(move.param1());
			
			// receiver on same team?
			if (mover.getTeamID() == receiver.getTeamID())
			{		
				// standing at a field adjacent to the movers position?
				if (map.isAdjacentField(mover.getPosition(), receiver.getPosition(), Squirrel.Type.SLOW))
				{
					// receiver can get the nut
					if (receiver.getCapacity()>=nType.getCapacity())
					{
						// Adjacency for giving always uses SLOW, whatever type the giver is.
						return true;
					} 
					else 
					{
						error= new Error(9,move.moveNumber());
						return false;
					}
				}
				else 
				{
					// Error ids 13 and 12 mark a non-adjacent receiver and a receiver on another
					// team.
					error= new Error(13,move.moveNumber());
					return false;
				}
			}
			else
			{
				error= new Error(12,move.moveNumber());
				return false;
			}
		}
		else
		{
			error= new Error(10,move.moveNumber());
			return false;
		}

	}


	
	/**
	 * Executes the move if the move is valid
	 * @param move	Valid move object
	 */
	private void execMove(Move move)
	{
		
		// Applies a move that already passed validation. Every branch ends by removing the mover
		// from canMove.
		if (move.command().equals("go"))
		{
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			TreeSet<Position> alreadyExplored = this.alreadyExplored.get(mover.getTeamID());
			Position futurePos = new Position(move.param1(),move.param2());
			// Whether the target was explored is read before the target is added, so reverseMove
			// can later tell whether to remove it again.
			boolean wasExplored=false;
			if (alreadyExplored.contains(futurePos))
			{
				wasExplored=true;
			}
			// The squirrel is taken off the old field before its position changes, so the map's
			// field lists stay consistent.
			map.removeObject(mover,mover.getPosition());
			mover.setPosition(futurePos, wasExplored);
			map.addObject(mover, mover.getPosition());
			// Adding a copy keeps the explored set separate from the squirrel's own position
			// object.
			Position toExplore = new Position(mover.getPosition());
			alreadyExplored.add(toExplore);
			log.debug("Executed Go move: " + move.getStringFromMove());
		}
		
		if (move.command().equals("take"))
		{
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			// The nut object found on the field is the one moved into the squirrel's load.
			Nut nut = map.getNutWithType(move.param1(), mover.getPosition());
			map.removeObject(nut,mover.getPosition());
			mover.addLoad(nut);	
			log.debug("Executed Take move: " + move.getStringFromMove());
		}
		
		if (move.command().equals("drop"))
		{
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			// On a gathering point the nut is added to the point's list, which feeds its points
			// sum. Elsewhere it is placed on the field.
			Nut nut=mover.getNutWithType(move.param1());
			mover.removeLoad(nut);
		
			// If mover is at gp add nut to gp
			if (map.hasGP(mover.getPosition()))
			{
				// The dropped nut counts toward this gathering point's sum.
				map.getGP(mover.getPosition()).addNut(nut);
				log.debug("Nut added to GP");
			}
			else
				map.addObject(nut, mover.getPosition());
			log.debug("Executed Drop move: " + move.getStringFromMove());
		}
		
		if (move.command().equals("give"))
		{
			// The same nut object moves from the giver's load to the receiver's.
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			Squirrel receiver = (Squirrel)mapObjects.get(move.param2());
			Nut nut=mover.getNutWithType(move.param1());
			mover.removeLoad(nut);
			receiver.addLoad(nut);
			log.debug("Executed Give move: " + move.getStringFromMove());
		}
		// The explored fields are computed here only to be logged, before and after the canMove
		// update.
		TreeSet<Position> exploredFields=getExploredFields(this.teamAllowed);
		for (Position p:exploredFields)
		{
			log.debug(p.getPositionString());
		}
		// Removing the mover makes isAllowedToMove reject a second move by this squirrel in the
		// same list.
		canMove.remove(move.squirrel());
		for (Position p:exploredFields)
		{
			log.debug(p.getPositionString());
		}
	}
	
	/**
	 * Sets error for a go into an unseen blocked field. Some cases are marked soft and recorded as
	 * tried, so the team may retry its turn.
	 */
	private void softOrHardError(Squirrel mover, Position futurePos, int moveNumber)
	{		
		// The three sets are the mover's team's tried-this-turn, tried-ever and explored fields.
		// The explored set is widened by sight.
		TreeSet<Position> alreadyAccessed = this.alreadyAccessed.get(mover.getTeamID());
		TreeSet<Position> alreadyAccessedThisRound = this.alreadyAccessedThisRound.get(mover.getTeamID());
		TreeSet<Position> alreadyExplored = this.getExploredFields(mover.getTeamID());
						
		// Was the field already tried this round
		for (Position p : alreadyAccessedThisRound)
		{
			// A field already tried in this retry sequence gets error id 18, without a soft flag.
			if (futurePos.equals(p))
			{
				error=new Error(18,moveNumber);				
				return;
			}
		}
		
		
		// A squirrel on the target is always soft, error id 20, and is recorded only for this
		// turn.
		if (map.hasSquirrel(futurePos))
		{
			softError=true;
			error=new Error(20,moveNumber);
			alreadyAccessedThisRound.add(new Position (futurePos));
			return;
		}
		
		// A tree the team has already run into, or has explored, is not soft and gets error id 19.
		if (map.hasTree(futurePos))
		{
			for (Position p : alreadyAccessed)
			{
				if (futurePos.equals(p))
				{
					error=new Error(19,moveNumber);				
					return;
				}
			}
			for (Position p : alreadyExplored)
			{
				if (futurePos.equals(p))
				{
					error=new Error(19,moveNumber);				
					return;
				}
			}
		}
		
		// Any other blocked field is soft, error id 21, and is recorded both for this turn and
		// permanently.
		softError=true;
		error=new Error(21,moveNumber);
		alreadyAccessedThisRound.add(new Position (futurePos));
		alreadyAccessed.add(new Position (futurePos));
		
	}
	
	/**
	 * Scans the set built by getVisibleFields, so every call rebuilds visibility from the current
	 * squirrel positions.
	 */
	private boolean isVisibleField(Position field, int teamID)
	{
		TreeSet<Position> visibleFields = getVisibleFields(teamID);
		for (Position p: visibleFields)
		{
			if (p.equals(field)) return true;
		}
	return false;
	}
	
	/**
	 * Expands each stood-on position into a square of radius sight, clipped to the map.
	 */
	private TreeSet<Position> getExploredFields(int teamID)
	{
		TreeSet<Position> exploredFields = alreadyExplored.get(teamID);
		TreeSet<Position> result = new TreeSet<Position>(); 

		int maxX=0;
		int maxY=0;
		int minX=0;
		int minY=0;
		int lengthX=map.getLengthX();
		int lengthY=map.getLengthY();
		
		// limited sight
		if (sight != -1 ) {
			// For example, with sight 1, a 5 by 5 map and explored (0,0), the range is x 0..1 and
			// y 0..1, which gives 4 fields. Sight 0 gives just the stood-on positions.
			for (Position p : exploredFields) {
				minX = p.x_i()-sight;
				minY = p.y_i()-sight;
				maxX = p.x_i()+sight;
				maxY = p.y_i()+sight;
				
				// Clipping keeps every added position inside the map.
				if (minX<0) {
					minX=0;}
				if (minY<0) {
					minY=0;}
				if (maxX>=lengthX) {
					maxX=lengthX-1; }
				if (maxY>=lengthY) {
					maxY=lengthY-1; }
				
				for (int i=minX; i<=maxX;i++) {
					for (int j=minY; j<=maxY;j++) {
						result.add(new Position (i,j));
					}
				}
				
			}
		} else { // sight == -1
			// With unlimited sight, every field counts as explored.
			for (int i=0; i<lengthX;i++) {
				for (int j=0; j<lengthY;j++) {
					result.add(new Position (i,j));
				}
			}
		}
		
	return result;
	}
	
	/**
	 * True if any field in the team's sight-widened explored area is adjacent to the target under
	 * the mover's type rules.
	 */
	private boolean isAdjacentToExploredFields(Position field, int teamID, Squirrel.Type type)
	{
		TreeSet<Position> exploredFields = this.getExploredFields(teamID);
		for (Position p: exploredFields)
		{
			if (map.isAdjacentField(p,field,type)) return true;
		}
	return false;
	}
	
	/**
	 * Returns the union of radius-sight squares around each of the team's current squirrel
	 * positions, clipped to the map, or every field when sight is -1.
	 */
	private TreeSet<Position> getVisibleFields(int teamID)
	{
		TreeSet<Position> visibleFields = new TreeSet<Position>();
		Vector<String> squirrels = teamSquirrels.get(teamID);

		int lengthX=map.getLengthX();
		int lengthY=map.getLengthY();
		int minX=0;
		int minY=0;
		int maxX=0;
		int maxY=0;
		
		// limited sight
		if (sight != -1 ) {
			// Every squirrel of the team adds its own square to the union.
			for (String s : squirrels) {
				Squirrel squirrel = (Squirrel)mapObjects.get(s);
				// The position is copied before its coordinates are used.
				Position squirrelPos = new Position( squirrel.getPos() );
				minX = squirrelPos.x_i()-sight;
				minY = squirrelPos.y_i()-sight;
				maxX = squirrelPos.x_i()+sight;
				maxY = squirrelPos.y_i()+sight;
				
				if (minX<0) {
					minX=0;}
				if (minY<0) {
					minY=0;}
				
				if (maxX>=lengthX) {
					maxX=lengthX-1; }
				if (maxY>=lengthY) {
					maxY=lengthY-1; }
					
				for (int i=minX; i<=maxX;i++) {
					for (int j=minY; j<=maxY;j++) {
						visibleFields.add(new Position (i,j));
					}
				}
	
			}
		} else { // sight ==-1
			for (int i=0; i<lengthX;i++) {
				for (int j=0; j<lengthY;j++) {
					visibleFields.add(new Position (i,j));
				}
			}
		}
		
	return visibleFields;
	}
	
	/**
	 * Lexical and grammatical parsing of the moves
	 * 
	 * @param moveList	Possible moves in a playerified string connected with empty spaces or brackets
	 * @return			Vector of moves
	 * @throws ParseException 
	 */
	private Vector<Move> parseMoveList(String moveList) throws ParseException
	{
		
		// Lowercases the list, checks it against the Simple3 grammar (which throws ParseException
		// on rejection), then splits it into move token arrays.
		moveList=moveList.toLowerCase();
		StringReader newsr = new StringReader(moveList);
		// Simple3 is reinitialised with a new reader for each list and then parses it.
		Simple3.ReInit(new BufferedReader(newsr));
		Simple3.Input();
		
		// Singles by bracket
		String[] squirrelMoves = moveList.split("\\)+ *");
		// Splitting on runs of ")" with trailing spaces gives one piece per move. For example,
		// "((s1 go 2 3)(s2 take n1))" gives "((s1 go 2 3" and "(s2 take n1", and the trailing
		// empty piece is dropped.
		String[][] singleMoves= new String[squirrelMoves.length][];
		
		// Single elements per move; 0:squirrel,go,x,y; 1:squirrel,take,id; 2:squirrel,drop,id; 3:squirrel,give,id,to_sq

		for (int i=0; i< squirrelMoves.length; i++)
		{
			// Leading "(" and spaces are stripped, and the rest is split on brackets and spaces,
			// so "((s1 go 2 3" becomes s1, go, 2, 3.
			singleMoves[i]=squirrelMoves[i].replaceFirst("[( ]+","").split("[( )]+");
		}
		// Move numbers start at 1 and count every piece, including malformed ones, so an error's
		// move number is the piece's position in the list.
		int moveNum=0;
		Vector<Move> moves = new Vector<Move>();
		for (String[] singleMove : singleMoves)
		{
			
			// Malformed pieces are left out of the list, and syntacticallyCorrect records the
			// first one as the error.
			moveNum++;
			if (syntacticallyCorrect(singleMove, moveNum))			
			{
				moves.add(convertMove(singleMove,moveNum));
			}
		}
		return moves;
	}
	
	/**
	 * Accepts "sN go x y", "sN take nN", "sN drop nN" and "sN give nN sN". Only the first failure
	 * in a list is recorded in error, because later ones see error already set.
	 */
	private boolean syntacticallyCorrect(String [] singleMove, int moveNum) 
	{
		
		// Anything other than 3 or 4 tokens gets error id 2.
		if ( (singleMove.length != 3) && (singleMove.length !=4) )
		{
			if (this.error == null )
				this.error = new Error(2,moveNum);
			return false;
		}
		
		// Splitting each single move into squirrel moves: 0-squirrel, 1-command, 2-param1, 3(optional)-param2
		if (singleMove[0].matches("s[0-9]+"))
		{
			// go coordinates must be non-negative integers. Whether the field exists is checked
			// later, in isValidGo.
			if (singleMove[1].equals("go") && (singleMove.length == 4) && (singleMove[2].matches("[0-9]+")) && (singleMove[3].matches("[0-9]+")))
			{
				return true;
			}
			else if (singleMove[1].equals("take") && (singleMove.length == 3) && (singleMove[2].matches("n[0-9]+") )) 
			{
				return true;
			}
			else if (singleMove[1].equals("drop") && (singleMove.length == 3) && (singleMove[2].matches("n[0-9]+") ))
			{
				return true;
			}
			else if (singleMove[1].equals("give") && (singleMove.length == 4)  && (singleMove[2].matches("n[0-9]+") ) && (singleMove[3].matches("s[0-9]+")))
			{
				return true;
			}
			else 
			{
				// A wrong command, a wrong token count for the command, or a bad parameter shape
				// all get error id 3.
				if (this.error == null )
					this.error = new Error(3,moveNum);
				return false; 
			}

		}
		else
		{
			if (this.error == null )
				this.error = new Error(3,moveNum);
			return false;
		}

	}
	
	/**
	 * A 3-token move becomes a Move with one parameter, and a 4-token move one with two.
	 */
	private Move convertMove(String[] singleMove, int moveNum)
	{
		if (singleMove.length == 3)
			return new Move(moveNum, singleMove[0], singleMove[1], singleMove[2]);
		else
			return new Move(moveNum, singleMove[0], singleMove[1], singleMove[2], singleMove[3]);
	}
		
	/**
	 * Any id other than teamID1 maps to teamID1, so an unknown id is treated as team 2's.
	 */
	public int getOppID(int teamID)
	{
		if (this.teamID1 == teamID)
			return this.teamID2;
		else
			return this.teamID1;
	}

	/**
	 * Set only when moveInput returns end-of-game information.
	 */
	public boolean gameFinished()
	{
		return gameFinished;
	}
	
	/**
	 * True after a call whose move list hit a soft error. That team then keeps its turn and its
	 * round.
	 */
	public boolean softErrorOccured()
	{
		return softError;
	}

	/**
	 * Clearing the flag makes the next moveInput treat the call as a fresh turn and clear the
	 * team's tried-this-turn set.
	 */
	public void resetSoftError()
	{
		softError=false;
	}
	
}
