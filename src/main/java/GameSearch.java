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
import java.util.Iterator;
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

/**
 * Diese Klasse simuliert das Spielbrett. Sie parst das Map-File, hält 
 * alle Einstellungen der Map und des Spiels (Anzahl Spieler, Map-Grösse, etc.) und 
 * validiert die Spielzüge der Programme. Über diese Klasse werden die Objekte auch der Map hinzugefügt.
 * Ausserdem wird das Spielbrett im Fenster oder in der Konsole ausgegeben.
 */
public class GameSearch {
	
	/**
	 * Aktueller Abschnitt des Map-Files beim Parsen.
	 */
	private String paragraph ="[params]";
	
	/**
	 * Hashtable<Squirrelname, SquirrelParameter>
	 */
	private Hashtable<String ,String[]> parsedSquirrels = new Hashtable<String,String[]>();		//name,{name,capacity,SLOW/FAST,TeamID(1/2)}
	
	/**
	 * Liste zum Speichern der Reihenfolge der Squirrels.
	 */
	private Vector<String> parsedSquirrelsList = new Vector<String>();
	
	/**
	 * Hashtable<gpName, gpParameter>
	 */
	private Hashtable<String, String[]> parsedGPs = new Hashtable<String,String[]>();	//name, {name,Team/s}
	
	/**
	 * Horizontale Feldanzahl eines Spielbretts.
	 */
	int lengthX=-9; 		//Horizontale Anzahl Felder
	
	/**
	 * Vertikale Feldanzahl eines Spielbretts.
	 */
	int lengthY=-9; 		//Vertikale Anzahl Felder
	
	/**
	 * Kartenansicht.
	 */
	private int mapView = -9; 		//0=only view as far as squirrel can see, 1=view complete map
	
	/**
	 * Anzahl an Runden des aktuellen Spiels.
	 */							
	private int numberRounds = -9;
	
	/**
	 * Für den Random-Generator, zufällige Zahl.
	 */
	private int seed = -9; 						//goes into Pseudo Random function deliver same random results
												//if same seed
	
	/**
	 * Anzahl teilnehmende Teams
	 */
	private int numberTeams = 1; 
	
	/**
	 * Anzahl Eichhörnchen pro Team
	 */
	private int numberSquirrels = 1;
	
	/**
	 * Anzahl Punkte, die ein Team erreichen muss
	 */
	private int numberPoints = 0;
	
	/**
	 * Sichtradius der Eichhörnchen.
	 * -1 = Sicht auf ganze Map
	 */
	private int sight = 0;							//sightradius over visible fields,
													//-1 = complete map, 1=radius one around
													//0 = none
	private boolean jump = true;					//jumptrue, squirrel can jump to every field
	
	/**
	 * Zeigt ob Ausgabe die Positionen der Eichhörnchen / Feldern als Koordinaten (false) oder als Kreuzworträtsel (true).
	 */
	private boolean sPositions; 					//Show Positions as ... 
													//(false=int/int, true= Crossword)
	
	
	/**
	 * Nussname der Nuss.
	 */
	private String gNut = "n1";						//goalNut
	
	/**
	 * Name des Eichhörnchen.
	 */
	private String gSquirrel = "s1";					//goalSquirrel
	
	/**
	 * Name des Collecting Point's.
	 */
	private String gGP = "gp1";							//gatheringpoint
	
	/**
	 * Parameter für die Nuss.
	 */
	private String lNut = gNut+" 1 1";						//(Name must be "nx")
	
	/**
	 * Parameter für Eichhörnchen.
	 */
	private String lSquirrel = gSquirrel+" 1 slow 1"; 	//Name/Capacity/speed/Team(1)	(Name must be "sx")
	
	/**
	 * Parameter für Collecting Point.
	 */
	private String lGP = gGP+" 1"; 						//Name/Team							(Name must be "gpx")
	
	/**
	 * Parameter für Baum.
	 */
    private String lTree = "t1 " + gNut;
	
	/**
	 * Startposition (Position des Sammelpunkts).
	 */
	private Position startpos;
	
	/**
	 * Position der Nuss (Ziel).
	 */
	private Position goalpos;
	
	/**
	 * Wahr, wenn die eigentliche Nuss mit den dazugehörigen Paramtern [params]
	 * zu [fields] hinzugefügt wurde.
	 */
	private boolean nutAdded = false; 					//if nutadd
	
	/**
	 * Karte des Spiels.
	 */
	private Map map; 								//contains map objects
	
	/**
	 * Karten-File für die Karte und die Einstellungen.
	 */
	private final String filename; 					//mapfile
	
	/**
	 * Zählvariable für die aktuelle Runde
	 */
	private int currentRoundCount = 1;
								
	/**
	 * Vector aller Squirrels des erlaubten Teams
	 */
	private Vector<String> canMove = new Vector<String>();
	
	/**
	 * ID des Team, welches gerade ziehen darf.
	 */
	private int teamAllowed; 							//TeamIDs
	
	/**
	 * ID des Team, welches gerade nicht ziehen darf.
	 */
	private int teamNotAllowed;
	
	/**
	 * Liste aller möglichen Typen von Nüssen.
	 */
	private Vector<String> nutTypesList = new Vector<String>();
	
	/**
	 * Liste aller möglichen Typen von Bäumen.
	 */
	private Vector<String> treeTypesList = new Vector<String>();
	
	/**
	 * Hashtable<TeamID, Name des GP>
	 */
	private Hashtable<Integer, String> teamGP = new Hashtable<Integer, String>();
	
	/**
	 * Hashtable<TeamID, Namen der Eichhörnchen>
	 */
	private Hashtable<Integer, Vector<String>> teamSquirrels = new Hashtable<Integer, Vector<String>>();
	
	/**
	 * Hashtable<Name, Objekt> aller Eichhörnchen und GPs auf der Map.
	 */
	private Hashtable<String, MapObject> mapObjects = new Hashtable<String, MapObject>();
	
	/**
	 * Hashtable<Name, Nuss-Typ>
	 */
	private Hashtable<String, Nut> nutTypes = new Hashtable<String, Nut>();
	
	/**
	 * Hashtable<Name, Baum-Typ>
	 */
	private Hashtable<String, Tree> treeTypes = new Hashtable<String, Tree>();
	
	/**
	 * Bereits erkundete Felder pro Team.
	 */
	private Hashtable<Integer, TreeSet<Position>> alreadyExplored = new Hashtable<Integer, TreeSet<Position>>();
	
	/**
	 * Bereits angegangene, nicht betretbare Felder pro Team.
	 */
	private Hashtable<Integer, TreeSet<Position>> alreadyAccessed = new Hashtable<Integer, TreeSet<Position>>();
	
	/**
	 * In dieser Runde bereits angegangene, nicht betretbare Felder pro Team.
	 */
	private Hashtable<Integer, TreeSet<Position>> alreadyAccessedThisRound = new Hashtable<Integer, TreeSet<Position>>();
	
	/**
	 * Konstante TeamID Team 1.
	 */
	private final int teamID1;
	
	/**
	 * Konstante TeamID Team 2.
	 */
	private final int teamID2;
	
	/**
	 * Startzustand-Flag.
	 */
	private boolean starting = true;
	
	/**
	 * Ist wahr, sobald das Spiel beendet ist.
	 */
	private boolean gameFinished = false;
	
	/**
	 * Wahr, wenn ein SoftError aufgetreten ist (Feld nur über Zwischenfeld zu erreichen).
	 */
	private boolean softError = false;
	
	/**
	 * Error-Objekt
	 */
	private Error error = null; 	
	
	/**
	 * Error-Objekt von Team 1.
	 */
	private Error errorTeam1 = null;
	
	/**
	 * Error-Objekt von Team 2.
	 */
	private Error errorTeam2 = null;
	
	/**
	 * teamIds must hold at least two entries. A teamIds[1] of 0 marks a one-team game, which
	 * changes the log file name and rejects GPs of team 2.
	 */
	GameSearch(String filename, 
			int[] teamIds, 
			String positionMode, 
			boolean gui) throws ParserException {
		
		teamID1 = teamIds[0];
		teamID2 = teamIds[1];
		teamAllowed = teamID1; 	//team 1 moves first
		this.filename = filename;
		this.gui = gui;
		teamNotAllowed = teamID1;
		
		//SPositions
		if (positionMode.equals("infs"))
    		sPositions = false;
    	else
    		sPositions = true;
		
		//set explored and accessed fields
		alreadyExplored.put(teamID1, new TreeSet<Position>());
		alreadyExplored.put(teamID2, new TreeSet<Position>());
		
		alreadyAccessed.put(teamID1, new TreeSet<Position>());
		alreadyAccessed.put(teamID2, new TreeSet<Position>());
		
		alreadyAccessedThisRound.put(teamID1, new TreeSet<Position>());
		alreadyAccessedThisRound.put(teamID2, new TreeSet<Position>());
		
		//set up logging
		this.logtime = new SimpleDateFormat("yyyy.MM.dd - HH:mm:ss").format(new Date());
		// log must be set before startLogger, which adds the file appender to it.
		this.log = Logger.getLogger(this.logtime);
		startLogger();
		
		//parse Map
		this.parseMap();
		
		// Any mapview value from the file is overwritten here, so the window starts in the
		// restricted view. The checkbox then toggles between 0 and 1.
		mapView = 0;
	
		// startGui needs lengthX and lengthY, so it must run after parseMap.
		this.startGui();
		//fill can move with the squirrels of the team, which is allowed to move
		canMove = (Vector<String>) teamSquirrels.get(teamAllowed).clone();
		
		log.debug("Ende");
	}
	
	private void startLogger() {
		PatternLayout layout = new PatternLayout("%m\n");
        FileAppender fa = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd - HH:mm:ss");
            // With a second team, the file name holds both ids, for example "logs/3 - 4 |
            // <time>.log".
            if (teamID2 != 0) {
            	fa = new FileAppender(layout, "logs/" + teamID1 + " - " + teamID2 + " | " +
                		sdf.format(new Date()) + ".log");
            }
            else {
            	fa = new FileAppender(layout, "logs/" + teamID1 + " | " + 
                		sdf.format(new Date()) + ".log");
            }
            new ConsoleAppender(layout);
        } catch (Exception e) { System.out.println("Exception: "+e); }
        log.addAppender(fa);
        log.setLevel(Level.INFO);
	}
	
	boolean gui; 		//show window
	Logger log;
	String logtime;
	
	/**
	 * Erstellt das Hauptfenster mit dem Map sowie den Textfelder für die Infos der Teams.
	 */
	private void startGui() {	
		// gfield is indexed [x][y], while GridLayout takes rows first, so it gets lengthY then
		// lengthX.
		gfield = new JButton[lengthX][lengthY];
		
		GridLayout layout = new GridLayout(lengthY, lengthX);
		JPanel panel = new JPanel();
		textPane.setEditable(false);
		textArea.setEditable(false);
		
		panel.setLayout(layout);
		frame.setLayout(new FlowLayout());
		
		// Buttons go into the grid in row order, so y must be the outer loop.
		for(int y=0; y<lengthY; y++){
			for(int x=0; x<lengthX; x++){	
				gfield[x][y] = new JButton("");
				panel.add(gfield[x][y]);
				gfield[x][y].setBackground(Color.green);
				gfield[x][y].setPreferredSize(new Dimension(65, 65));
			}
		}
				
		JScrollPane scroller = new JScrollPane(panel);
		JScrollPane scrollTeam1 = new JScrollPane(textPane);
		JScrollPane scrollTeam2 = new JScrollPane(textPane2);
		JScrollPane scrollInfo = new JScrollPane(textArea);
		
		JSplitPane infoTeamSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollTeam1, scrollTeam2);
		infoTeamSplit.setPreferredSize(new Dimension(520, 250));
		infoTeamSplit.setDividerLocation(255);
		infoTeamSplit.setOneTouchExpandable(true);
		
		JSplitPane teamInfoSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                infoTeamSplit, scrollInfo);
		teamInfoSplit.setPreferredSize(new Dimension(520, 350));
		teamInfoSplit.setDividerLocation(265);
		teamInfoSplit.setOneTouchExpandable(true);
		
		//Provide minimum sizes for the two components in the split pane
        Dimension minimumSizeInfo = new Dimension(150, 150);
        scrollTeam1.setBorder(BorderFactory.createTitledBorder("Team 1"));
        scrollTeam1.setMinimumSize(minimumSizeInfo);
        scrollTeam1.setPreferredSize(new Dimension(260, 250));
        
        scrollTeam2.setBorder(BorderFactory.createTitledBorder("Team 2"));
        scrollTeam2.setPreferredSize(new Dimension(260, 250));
        scrollTeam2.setMinimumSize(minimumSizeInfo);
        
        scrollInfo.setBorder(BorderFactory.createTitledBorder("Game Informations"));
        scrollInfo.setMinimumSize(new Dimension(500, 50));
        scrollInfo.setPreferredSize(new Dimension(500, 100));
       
		int visiblex;
		int visibley;
		// At most 8 cells per axis are shown. A map wider than 7 gets 7*65+18 = 473 px, and a
		// 5-column map gets 5*65+3 = 328 px.
		if (lengthX > 7)
			visiblex = 8;
		else
			visiblex = lengthX;
		if (lengthY > 7)
			visibley = 8;
		else
			visibley = lengthY;
		
		if (visiblex == 8 && visibley == 8)
			scroller.setPreferredSize(new Dimension((visiblex-1)*65 + 18, (visibley-1)*65 + 18));
		else if (visiblex == 8)
			scroller.setPreferredSize(new Dimension((visiblex-1)*65 + 3, visibley*65 + 18));
		else if (visibley == 8)
			scroller.setPreferredSize(new Dimension(visiblex*65 + 18, (visibley-1)*65 + 3));
		else
			scroller.setPreferredSize(new Dimension(visiblex*65 + 3, visibley*65 + 3));
		
		JCheckBox mapCheck = new JCheckBox("Full view");
		mapCheck.setMnemonic(KeyEvent.VK_M);
			mapCheck.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (mapView == 1)
					mapView = 0;
				else
					mapView = 1;
				draw();
			}
		});
		
		
		frame.add(scroller);
		frame.add(teamInfoSplit);
		frame.add(mapCheck);
		frame.setIconImage(new ImageIcon("pics/nutcropped.png").getImage());
		frame.setTitle("AIchhoernchen");
		frame.pack();
		if (teamID1 != 12345 && gui)
			frame.setVisible(true);
		
		//style
		Style def = StyleContext.getDefaultStyleContext().getStyle( StyleContext.DEFAULT_STYLE );
		// drawLine looks styles up by these names ("regular", "bold", "icon"), so renaming one
		// here breaks that lookup.
		Style regular = doc.addStyle( "regular", def );
        // The font is set on the shared default style, and "regular" and its children inherit it
        // through the parent chain.
        StyleConstants.setFontFamily( def, "SansSerif" );
        Style s = doc.addStyle( "italic", regular );
        Style s2 = doc2.addStyle( "italic", regular );
        StyleConstants.setItalic( s, true );
        StyleConstants.setItalic( s2, true );
        s = doc.addStyle( "bold", regular );
        s2 = doc2.addStyle( "bold", regular );
        StyleConstants.setBold( s, true );
        StyleConstants.setBold( s2, true );
        s = doc.addStyle( "small", regular );
        s2 = doc2.addStyle( "small", regular );
        StyleConstants.setFontSize( s, 10 );
        StyleConstants.setFontSize( s2, 10 );
        s = doc.addStyle( "large", regular );
        s2 = doc2.addStyle( "large", regular );
        StyleConstants.setFontSize( s, 16 );
        StyleConstants.setFontSize( s2, 16 );
        doc.addStyle( "icon", regular );
        doc2.addStyle( "icon", regular );
	}
		
	/**
	 * Parsed den aktuellen Spielbrett.
	 * Set alle Variablen (Einstellungen) sowie die Map mit allen Feldobjekten.
	 * Auf nicht gesetzte Parameter wird geprüft.
	 * @throws ParserException
	 */
	private void parseMap() throws ParserException {
		//Add default objects
		this.parseNuts(lNut);	
		this.parseGPs(lGP);
		this.parseSquirrels(lSquirrel);
		this.parseTrees(lTree);
		
		 try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename)))) {
			
			String line;
			String inputStr;
		      
			//Get File input
			while ((line = in.readLine())!= null) {					//read every line
				
				//normalise the line
				inputStr = line.trim();
				inputStr = inputStr.toLowerCase();
				
				// skip blank lines and comments
				if (inputStr.equals("") || inputStr.startsWith("//")) {
					continue;
				}
				
				// Each section header checks what must already be defined, so parameters have to
				// appear before the header that needs them.
				if(inputStr.startsWith("[map params]")) {
					if(numberRounds == -9 || mapView == -9 || seed == -9) {
						throw new ParserException("\nError: A parameter is not defined properly yet");
					}
					if(numberTeams == 1) {
						// parsedGPs is keyed by GP name and by team number, so "1" here means a GP
						// exists for team 1.
						if(!parsedGPs.containsKey("1")) {
							throw new ParserException("\nError: GP for team 1 not defined");
						}
						if(parsedGPs.containsKey("2")) {
							throw new ParserException("\nError: Too much GPs defined");
						} 
					}
					if(numberTeams == 2) 
						if(!parsedGPs.containsKey("1")||!parsedGPs.containsKey("2")) 
							throw new ParserException("\nError: GP for team 1 or 2 not defined");
					
					paragraph = "[map params]";
				}
				
				// Map is only created at this header, so field lines before it cannot be placed.
				if(inputStr.startsWith("[fields]")) {
					if(lengthX == -9 | lengthY == -9)
						throw new ParserException("\nError: lengthX or lengthY not defined");
					
					map = new Map(lengthX, lengthY, logtime);
					paragraph = "[fields]";
				}
				//skip brackets
				if(inputStr.startsWith("[")) continue;
				
				//call parsing methods
				if(paragraph.equals("[params]")) 
					this.parseParams(inputStr);
				
				if(paragraph.equals("[map params]"))
					parseMapParams(inputStr);
					
				if(paragraph.equals("[fields]"))
					parseFields(inputStr);
			}
		} catch (FileNotFoundException e){
			throw new ParserException("\nError: "+e);
		} catch (IOException i){
			throw new ParserException("\nError: "+i);
		}
		// The team lists must exist before parseAddSquirrels appends to them.
		teamSquirrels.put(teamID1, new Vector<String>());
		teamSquirrels.put(teamID2, new Vector<String>());
		
		
		this.parseAddSquirrels();
		
		//Set costs of fields
		log.debug("Generating Costs");
		// Costs and symbolic positions are generated after all objects are placed. Both depend on
		// the seed, so one seed gives the same layout.
		map.generateCosts(seed);
		//set spositions
		if (sPositions) {
			log.debug("Generating symbolic positions");
			map.generateSPositions(seed);
		}
		
		//exception handling for getting sure all neccessary setups are made
		if(!nutAdded) throw new ParserException("\nError: No nut was added");
		if(!mapObjects.containsKey(gGP)) throw new ParserException("\nError: GP was not added");
		//squirrels
		if(numberTeams == 1) {
			if(teamSquirrels.get(teamID1).size() != numberSquirrels)
				throw new ParserException("\nError: Not same number of squirrels as in numberSquirrels defined added");
		} else if(!(teamSquirrels.get(teamID1).size() == numberSquirrels && teamSquirrels.get(teamID2).size() == numberSquirrels))
				throw new ParserException("\nError: Not same number of squirrels as in numberSquirrels defined added");
	}
		
	/**
	 * Parst die Parameter für das Map-File (Anzahl Runden, Kartenansicht, Random-Seed).
	 * @param line	Line im Map-File
	 * @throws ParserException
	 */
	private void parseParams(String line) throws ParserException {
		// Input is already trimmed and lowercased, so keys compare in lowercase.
		String[] parts = line.split("[ \\s]+");
		if(parts.length < 2)
			throw new ParserException("\nLine: "+line+"\nError: Not enough arguments");
		
		//MAIN COMMANDS
		if(parts[0].equals("numberrounds")) {					//number of rounds (0 = infinity)
			if(numberRounds != -9) throw new ParserException("\nLine: "+line+"\nError: Parameter already defined");
			
			//Exception handling
			if(parts[1].matches("[0-9][0-9]*")) this.numberRounds = new Integer(parts[1]);
			else throw new ParserException("\nLine: "+line+"\nError: Value must be a positive Integer or Zero");
			return;
			
		} else if(parts[0].equals("mapview")) {								//visibillity (0 = visual, 1 = all)
			if(mapView != -9) throw new ParserException("\nLine: "+line+"\nError: Parameter already defined");
			
			//Exception handling
			if(parts[1].equals("0")||parts[1].equals("1")) this.mapView = new Integer(parts[1]);
			else throw new ParserException("\nLine: "+line+"\nError: Value must be 0 or 1");
			return;
			
	    } else if(parts[0].equals("seed")) {							//seed for random selection
	    	if(seed != -9) throw new ParserException("\nLine: "+line+"\nError: Parameter already defined");
	    	
	    	//Exception handling
			if(parts[1].matches("[0-9][0-9]*")) this.seed = new Integer(parts[1]);
			else throw new ParserException("\nLine: "+line+"\nError: Value must be a positive Integer or Zero");
			return;
			
	    } else throw new ParserException("\nLine: "+line+"\nError: No Parameter");
	}
	
	/**
	 * Parst die Nüsse hinzu.
	 * @param line
	 * @throws ParserException
	 */
	private void parseNuts(String line) throws ParserException {
		String[] parts = line.split("[ \\s]+");
		
		if(parts.length < 3)
			throw new ParserException("\nLine: "+line+"\nError: Not enough arguments");
		
		//Exception handling: name must be "nx" with x being an number
		if(!parts[0].matches("n[0-9]*"))
			throw new ParserException("\nLine: "+line+"\nError: name must be nx, where x is a positive Integer");
		
		// Together these checks accept only 1 or more as capacity. 0 passes the first check but
		// fails the second.
		if(!parts[1].matches("0"))
			if(!parts[1].matches("[1-9][0-9]*"))
				throw new ParserException("\nLine: "+line+"\nError: name must be a positive Integer");
		if(!parts[1].matches("[1-9][0-9]*"))
				throw new ParserException("\nLine: "+line+"\nError: name must be a positive Integer");
		
		this.mapAddNutType(parts[0], new Integer(parts[1]), new Integer(parts[2]));
	}
	
	/**
	 * Parst die Bäume hinzu.
	 * @param line
	 * @throws ParserException
	 */
	private void parseTrees(String line) throws ParserException {
		String[] parts = line.split("[ \\s]+");
		
		if(parts.length < 2)
			throw new ParserException("\nLine: "+line+"\nError: Not enough arguments");
		//Exception handling: name must be "tx" with x being an number
		if(!parts[0].matches("t[0-9]+"))
			throw new ParserException("\nLine: "+line+"\nError: name must be tx, where x is a positive Integer");
		
		this.mapAddTreeType(parts[0], parts[1]);
	}
	
	/**
	 * Parst die Eichhörnchen hinzu.
	 * @param line
	 * @throws ParserException
	 */
	private void parseSquirrels(String line) throws ParserException {
		String[] parts = line.split("[ \\s]+");
		
		
		// Exactly four words are required: name, capacity, slow or fast, team.
		if(parts.length != 4)
			throw new ParserException("\nLine: "+line+"\nError: Not enough arguments");
		//Exception handling: name must be "sx" with x being an number
		if(!parts[0].matches("s[0-9]+"))
			throw new ParserException("\nLine: "+line+"\nError: Name must be sx, where x is a positive Integer");
		//Exception handling: capacity
		if(!parts[1].matches("[1-9][0-9]*"))
			throw new ParserException("\nLine: "+line+"\nError: Capacity must be a positive Integer");
		//Exception handling: type
		if(!parts[2].matches("slow"))
			if(!parts[2].matches("fast"))
				throw new ParserException("\nLine: "+line+"\nError: Type must be SLOW or FAST");
		//Exception handling: TeamID
		if(!parts[3].matches("1"))
			if(!parts[3].matches("2"))
				throw new ParserException("\nLine: "+line+"\nError: Team must be 1 or 2");
		
		if(parsedSquirrels.containsKey(parts[0])) 
			throw new ParserException("\nLine: "+line+"\nError: Squirrel already defined");
		
		// The whole word array is stored, so indexes 0 to 3 are read back later in
		// parseAddSquirrels.
		parsedSquirrels.put(parts[0], parts);
		// The list keeps file order, which the Hashtable does not.
		parsedSquirrelsList.add(parts[0]);
		
	}
	
	/**
	 * Parst den zu diesem Map nötige Sammelpunkt hinzu.
	 * @param line
	 * @throws ParserException
	 */
	private void parseGPs(String line) throws ParserException {
		String[] parts = line.split("[ \\s]+");
		
		if(parts.length != 2)
			throw new ParserException("\nLine: "+line+"\nError: Not enough or too much arguments");
		//Exception handling: name must be "gpx" with x being an number
		if(!parts[0].matches("gp[0-9]+"))
			throw new ParserException("\nLine: "+line+"\nError: Name must be gpx, where x is a positive Integer");
		//Exception handling: TeamID
		if(!parts[1].matches("1"))
			if(!parts[1].matches("2"))
				throw new ParserException("\nLine: "+line+"\nError: Team must be 1 or 2");
		
		//fill hashmap
		if(parsedGPs.containsKey(parts[0]) | parsedGPs.containsKey(parts[1])) 
			throw new ParserException("\nLine: "+line+"\nError: GP already defined");
		
		// The second entry under the team number makes a second GP for the same team fail the
		// duplicate check.
		parsedGPs.put(parts[0], parts);
		parsedGPs.put(parts[1], parts);
	}
	
	/**
	 * Parst die Parameter der Map (Höhe, Länge).
	 * @param line
	 * @throws ParserException
	 */
	private void parseMapParams(String line) throws ParserException {
		String[] parts = line.split("[ \\s]+");
		// A missing or non-digit value is rejected before the key is looked at.
		if(parts.length < 2 || !parts[1].matches("[0-9]+"))
			throw new ParserException("\nLine: "+line+"\nError: Value must be a positive Integer");
		
		if(parts[0].equals("lengthx")) {									//horizontal length
			//Exception handling
			if(lengthX == -9) this.lengthX = new Integer(parts[1]);
			else throw new ParserException("\nLine: "+line+"\nError: LenghtX already defined");
			return;
		} else if(parts[0].equals("lengthy")) {							//vertical length
			//Exception handling
			if(lengthY == -9) this.lengthY = new Integer(parts[1]);
			else throw new ParserException("\nLine: "+line+"\nError: LenghtY already defined");
			return;
		} else throw new ParserException("\nLine: "+line+"\nError: No map parameter");
	}
	
	/**
	 * Parst die Felder hinzu.
	 * @param line
	 * @throws ParserException
	 */
	private void parseFields(String line) throws ParserException {
		String[] parts = line.split("[ \\s]+");
		
		if(parts.length != 4)
			throw new ParserException("\nLine: "+line+"\nError: Not enough or too much arguments");
		//Exception handling: First element must be "field"
		if(!parts[0].matches("field"))
			throw new ParserException("\nLine: "+line+"\nError: line in [Fields] must begin with \"field\"");
		
		//values
		int x,y;
		//Exception handling: second value must be int
		if(parts[1].matches("[0-9]+"))
			x = new Integer(parts[1]); 	
		else 
			throw new ParserException("\nLine: "+line+"\nError: X value of field must be a positive Integer");
		
		if(parts[2].matches("[0-9]+"))
			y = new Integer(parts[2]);	
		else 
			throw new ParserException("\nLine: "+line+"\nError: Y value of field must be a positive Integer");
	
		
		//Exception handling: values < lengths
		if(x >= lengthX) 
			throw new ParserException("\nLine: "+line+"\nError: X value must not be greater than map length");
		// Coordinates are digits only, so with these checks a field lies in 0..lengthX-1 by
		// 0..lengthY-1.
		if(y >= lengthY) 
			throw new ParserException("\nLine: "+line+"\nError: Y value must not be greater than map length");
		
		//Type must be defined
		if(parts[3].matches("n[0-9]+")) {
			this.mapAddNut(parts[3], new Position(x, y)); //adds nut to field
			return;
		} else if(parts[3].matches("t[0-9]+")) {
			this.mapAddTree(parts[3], new Position(x, y));
			return;
		} else if(parts[3].matches("gp[0-9]+")) {				//Gathering Point
			//get params
			if(parsedGPs.containsKey(parts[3])) {
				String[] gpElement = parsedGPs.get(parts[3]);
				int team;
				// Any team other than "1" maps to teamID2. A teamID2 of 0 rejects it in a one-team
				// game.
				if(gpElement[1].equals("1")) team = teamID1; else team = teamID2;
				
				if(team == 0){
					throw new ParserException("\nLine: "+line+"\nError: 1 Player Game");
				}
				this.mapAddGP(gpElement[0], new Position(x, y), team);
				return;
			} else throw new ParserException("\nLine: "+line+"\nError: Gathering point not defined");
		} else throw new ParserException("\nLine: "+line+"\nError: Not a defined object");
	}
	
	/**
	 * Fügt die geparsten Eichhörnchen auf dem GP ihres Teams hinzu, in der Reihenfolge der parsedSquirrelsList.
	 * @throws ParserException
	 */
	private void parseAddSquirrels() throws ParserException {
		Iterator<String> it = parsedSquirrelsList.iterator();
		while(it.hasNext()) {
			// Squirrels are placed in file order, each on the GP position of its team.
			String[] parsedSquirrel = parsedSquirrels.get(it.next());
			if(parsedSquirrel[3].equals("1")) {
				String gp = teamGP.get(teamID1);
				Squirrel.Type type;
				if(parsedSquirrel[2].equals("fast")) {
					type = Squirrel.Type.FAST;
				} else type = Squirrel.Type.SLOW;
				
				log.debug("gp: "+gp);
				if(mapObjects.containsKey(gp)) {
					this.mapAddSquirrel(parsedSquirrel[0], new Position(((GatheringPoint)mapObjects.get(gp)).getPosition()), new Integer(parsedSquirrel[1]), type, teamID1);
				} else throw new ParserException("\nError: GP not found");
			} else {
				// A team-2 squirrel needs a GP for teamID2. Otherwise parsing fails.
				if(teamGP.containsKey(teamID2)) {
					String gp = teamGP.get(teamID2);
					Squirrel.Type type;
					if(parsedSquirrel[2].equals("fast")) {
						type = Squirrel.Type.FAST;
					} else type = Squirrel.Type.SLOW;
					
					if(mapObjects.containsKey(gp)) {
					this.mapAddSquirrel(parsedSquirrel[0], new Position(((GatheringPoint)mapObjects.get(gp)).getPosition()), new Integer(parsedSquirrel[1]), type, teamID2);
					}
					else throw new ParserException("\nError: GP not found");
				} else {
					throw new ParserException("\nError: Team number 2 not allowed");
				}
			}
		}
	}

	/**
	 * Fügt den Nuss-Typ zum Map hinzu.
	 * @param name	Name
	 * @param c		Kapazität
	 * @param v		Wert
	 * @return	wahr, wenn Nuss-Typ richtig hinzugefügt wurde
	 */
	private boolean mapAddNutType(String name, int c, int v) throws ParserException {
		Nut n = new Nut(name, c, v);
		if(!nutTypes.containsKey(n.getName())) {
			nutTypesList.add(n.getName());
			nutTypes.put(n.getName(), n);
			log.debug("Added Nut type "+n.getName());
			return true;
			} else throw new ParserException("\nLine:\nError: Nut type"+name+" already exists");
	}
	
	/**
	 * Fügt den Baum-Typ (verbunden mit einer Nuss) hinzu.
	 * @param name	Name
	 * @param nutType	Nuss-Art
	 * @return	wahr, wenn Baum-Typ richtig hinzugefügt wurde
	 * @throws ParserException
	 */
	private boolean mapAddTreeType(String name, String nutType) throws ParserException {
		if(!nutTypes.containsKey(nutType)) throw new ParserException("\nLine: "
				+"\nError: Nut type"+name+" does not exist");
		if(!treeTypes.containsKey(name)) {
			Tree t = new Tree(name, nutType);
			treeTypesList.add(t.getName());
			treeTypes.put(t.getName(), t);
			log.debug("Added tree type "+t.getName());
			return true;
		} else throw new ParserException("\nLine: "
				+"\nError: Tree type"+name+" already defined");
	}
	
	/**
	 * Fügt Eichhörnchen der Map hinzu.
	 * @param name	Name
	 * @param pos	Position
	 * @param cap	Kapazität
	 * @param speed	Geschwindigkeit
	 * @param teamID	Team-Nummer
	 * @return	wahr, wenn Eichhörnchen richtig hinzugefügt wurde
	 */
	private boolean mapAddSquirrel(String name, Position pos, int cap, Squirrel.Type speed, int teamID) throws ParserException {
		if(mapObjects.containsKey(name)) throw new ParserException("Squirrel "+name+"already added to map"); 	//IF SQUIRREL HAS ALREADY ADDED
		// The start field counts as explored from the beginning.
		alreadyExplored.get(teamID).add(new Position(pos));
		Squirrel s = new Squirrel(name, pos, cap, speed, teamID);
		s.setPosition(s.getPosition(), true);
		mapObjects.put(s.getName(), s);
		teamSquirrels.get(teamID).add(s.getName());
		return map.addObject(s, pos);
	}
	
	/**
	 * Fügt Nuss der Map hinzu.
	 * @param name	Nuss-Typ
	 * @param pos	Position
	 * @return	wahr, wenn Nuss richtig hinzugefügt wurde
	 */
	private boolean mapAddNut(String name, Position pos) throws ParserException {
		Nut n = nutTypes.get(name);
		// Only one nut may be placed. Its field becomes goalpos, which ends the game when s1
		// reaches it.
		if(nutAdded) throw new ParserException("Nut already added"); 						//if nut already added
		if(n == null) throw new ParserException("Nut type "+name+" not defined");			//if nutType not defined
		if(map.hasGP(pos)) throw new ParserException("Cannot add nut to field with gathering point"); //On Field with GP
		if(map.hasNut(pos)) throw new ParserException("Cannot add nut to field with nut"); 	//nut already on field
		if(map.hasTree(pos)) throw new ParserException("Cannot add nut to field with nut");	//nut not on a blocked field
		
		nutAdded = true;
		goalpos = new Position(pos);
		return map.addObject(n, pos);
	}

	/**
	 * Fügt Baum der Map hinzu.
	 * @param name	Baum-Typ
	 * @param pos	Position
	 * @return	wahr, wenn Baum richtig hinzugefügt wurde
	 */
	private boolean mapAddTree(String name, Position pos) throws ParserException {
		Tree t = treeTypes.get(name);
		if(t == null) throw new ParserException("Tree type "+name+" not defined");			//if Tree not defined
		if(!map.isEmptyField(pos)) throw new ParserException("Cannot add tree to non-empty field"); //On non-empty field
		
		return map.addObject(t, pos);
	}
	
	/**
	 * Fügt den GP hinzu.
	 * @param name	Name
	 * @param pos	Position
	 * @param teamID	Team-Nummer
	 * @return	wahr, wenn GP richtig hinzugefügt wurde
	 * @throws ParserException
	 */
	private boolean mapAddGP(String name, Position pos, int teamID) throws ParserException {
		if(teamGP.get(teamID) != null) throw new ParserException("GP for team already existing");
		if(mapObjects.containsKey(name)) throw new ParserException("GP already added to map");
		
		GatheringPoint gp = new GatheringPoint(teamID, name, pos);
		teamGP.put(teamID, name);
		mapObjects.put(name, gp);
		// startpos follows the last GP added. In a one-team game this is team 1's GP.
		startpos = new Position(pos);
		return map.addObject(gp, pos);
	}
	
	/**
	 * Ausgabe für "MapInit".
	 * @return String mit Startposition, Zielposition der Nuss sowie die möglichen Züge des Eichhörnchen.
	 */
	public String getStartingInfosFirst() {
		String sPos;
		if(!sPositions) {
			// The reply has the form "((StartPos a) (GoalPos b) (PosMoves ...))".
			sPos = "(StartPos "+startpos.getPositionString()+")";
			sPos = sPos+" (GoalPos "+goalpos.getPositionString()+") ";
		} else {
			sPos = "(StartPos "+map.getSPos(startpos)+")";
			sPos = sPos+" (GoalPos "+map.getSPos(goalpos)+") ";
		}
		String s = sPos + this.generateOutput(teamID1);			//generateOutput(teamID) produces starting evals
		log.info(teamID1+": Generated starting infos for player 1");
		log.info("..........................................\n("+s+")\n..........................................");
		
		return "("+s+")";
	}
	
	/**
	 * Ausgabe nach Spielende.
	 * @param teamID	Team Nummer
	 * @return String mit Antwort nach beendetem Spiel.
	 */
	public String generateEndInfos(int teamID) {
		String s;
		// The result depends only on whether s1 stands on goalpos. teamID does not change it.
		if(((Squirrel)mapObjects.get(gSquirrel)).getPosition().equals(goalpos)) {
			s = "(Stop \"Win: Nut found\")";
		} else {
			s = "(Stop \"Loss: Maximal round number reached and nut not found\")";
		}
		return s;
	}
	
	/**
	 * Testet ob ein Team die benötigten Punkte hat.
	 * @param teamID	Team-Nummer
	 * @return	wahr, wenn die nötige Anzahl Punkte erreicht ist
	 */
	private boolean reachedPointsGoal(int teamID) {
		GatheringPoint gp = null;
		if(teamID == teamID1 || teamID == teamID2) {
			gp = (GatheringPoint)(mapObjects.get(teamGP.get(teamID)));
		} else {
			log.error(teamID+": No such teamid");
		}
		// With numberPoints 0 this is true for any GP.
		if(gp.getSumValue() >= numberPoints) return true; else return false;
	}
	
	/**
	 * Testet ob das Spiel zu Ende ist.
	 * @return	wahr, wenn das Spiel zu Ende ist
	 */
	private boolean isFinishedGame() {
		// With numberRounds 10 the count starts at 1 and rises before this check. The game ends
		// after the 9th counted move unless s1 reached the goal earlier. A numberRounds of 0 never
		// ends by count.
		if(currentRoundCount >= numberRounds && numberRounds != 0) {
			return true;
		} else {
			Squirrel s = (Squirrel)mapObjects.get(gSquirrel);
			log.debug("sqpos: "+s.getPositionString()+"  goalpos: "+goalpos.getPositionString());
			if(s.getPosition().equals(goalpos))
				return true;
			return false;
		}
	}
	
	/** Array mit allen Buttons-Felder eines Spielbretts.
	 * 
	 */
	JButton[][] gfield;
	JFrame frame = new JFrame();
	JTextPane textPane = new JTextPane();
	JTextPane textPane2 = new JTextPane();
	SimpleAttributeSet set = new SimpleAttributeSet();
	StyledDocument doc = textPane.getStyledDocument();
	StyledDocument doc2 = textPane2.getStyledDocument();
	JTextArea textArea = new JTextArea(2, 25);
	
	
	/**
	 * Auf der GUI-Windows zeichnet alle Elemente des Map auf.
	 */
	public void draw() {
		int sizeX = map.getLengthX();
		int sizeY = map.getLengthY();
		String line = "";
		Vector<MapObject> v;
		String treename = "";
		String nutname = "";
		String gpname = "";
		String squirrelname = "";
		
		for(int y = 0; y < sizeY; y++) {				//for each line
			for(int x = 0; x < sizeX; x++) {					//for each field in line	
				if(!map.isEmptyField(new Position(x, y))) { //if field is not empty
					v = map.getFieldObjects(new Position(x, y));
					for(MapObject object : v) {				//get objects of field
						String o = object.getClass().getName();
						// These class-name comparisons match only while the classes are in the
						// default package, where getName() has no package prefix.
						if(o.equals("Squirrel")) {
							squirrelname = object.getName();
						}
						if(o.equals("Tree")) {
							treename = object.getName();
						}
						if(o.equals("Nut")) {
							nutname = object.getName();
						}
						if(o.equals("GatheringPoint")) {
							gpname = object.getName();
						}
					}
					//draw GUI
					if (isVisibleField(new Position(x, y), teamAllowed) || mapView == 1) {
						if (!gpname.equals("")) {
							if (!squirrelname.equals("")) {
								gfield[x][y].setIcon(new ImageIcon("pics/gpsq.png"));
							}
							else {
								gfield[x][y].setIcon(new ImageIcon("pics/gp.png"));
							}
						}
						else if (!squirrelname.equals("")) {
							if (!nutname.equals("")) {
								gfield[x][y].setIcon(new ImageIcon("pics/sqnut.png"));
							}
							else {
								gfield[x][y].setIcon(new ImageIcon("pics/sq.png"));
							}
						}
						else if (!nutname.equals("")) {
							gfield[x][y].setIcon(new ImageIcon("pics/nut.png"));
						}
						else {
							gfield[x][y].setIcon(new ImageIcon("pics/tree.png"));
						}
					}
					//not visible
					else {
						// Outside the current view only GPs and trees stay drawn on explored
						// fields. Squirrels and nuts fall back to explored grass.
						if (isExplored(new Position(x, y), teamAllowed)) 
							if (!gpname.equals(""))
								gfield[x][y].setIcon(new ImageIcon("pics/swgp.png"));
							else if(!treename.equals(""))
								gfield[x][y].setIcon(new ImageIcon("pics/swtree.png"));
							else {
								gfield[x][y].setIcon(new ImageIcon("pics/swgras.png"));
							}
						else {
							gfield[x][y].setIcon(new ImageIcon("pics/black.png"));
						}
					}
				}
				else { //if on empty field
					//draw gui
					if (isVisibleField(new Position(x, y), teamAllowed) || mapView == 1) {
						gfield[x][y].setIcon(new ImageIcon("pics/gras.png"));
					}
					else {
						if (isExplored(new Position(x, y), teamAllowed)) {
							gfield[x][y].setIcon(new ImageIcon("pics/swgras.png"));
						}
						
						else 	gfield[x][y].setIcon(new ImageIcon("pics/black.png"));
					}
				}
				// The names are reset per field so the objects of one field never carry over into
				// the icon choice of the next.
				squirrelname = "";
				treename = nutname = gpname = "";
			}
		}
		try {
			doc.remove(0, doc.getLength());
			doc2.remove(0, doc2.getLength());
		} catch(Exception e) {
			System.out.println(e);
		}
		// Team 2's panel is only filled in a two-team game.
		drawInfos(1, teamID1, doc);
		if(numberTeams == 2) 
			drawInfos(2, teamID2, doc2);
		line = line+"  Maximum number of rounds: ";
		if(numberRounds == 0) line = line+"No limit";
		else line = line+numberRounds;
		line = line+"\n";
		line = line+"  Current round: "+this.currentRoundCount;
		this.textArea.setText(line);
	}
	
	/**
	 * Test-Methode.
	 */
	public void drawold() {	
		// Each println of "\n" prints two line breaks, so about 70 empty lines scroll older output
		// away.
		for(int i=0;i<35;i++) {System.out.println("\n");}
		drawMap(0,0);
		drawMap(1,teamID1);
		if(numberTeams == 2) drawMap(1,teamID2);
		
		String line = "";
		line = line+"  Maximum number of rounds: ";
		if(this.numberRounds == 0) line = line+"No limit";
		else line = line+this.numberRounds;
		line = line+"\n";
		line = line+"  Current round: "+this.currentRoundCount;
		System.out.println(line);
	}
	
	/**
	 * Zeichnet eine Linie der Team-Infos Window.
	 * @param line	Linie
	 * @param style	Style-Name
	 * @param d	Document
	 */
	private void drawLine(String line, String style, StyledDocument d) {
		 try { 
          Style s = d.getStyle( style );
          // The shared "icon" style gets a new icon on every call. The line string is then both
          // the image path and the inserted text.
          if ( style.equals( "icon" ) ) {
          StyleConstants.setIcon( s, new ImageIcon( line ) );
          }
          d.insertString( d.getLength(), line, s );
		 } catch( Exception e ) { System.out.println( e ); }         
	}
	
	/**
	 * Zeichnet die Team-Infos: die Eichhörnchen des Teams mit ihrer Position.
	 * @param i	Team Nummer
	 * @param team	TeamID
	 * @param doc	Document
	 */
	private void drawInfos(int i, int team, StyledDocument doc) {
		drawLine("pics/minisq.png", "icon", doc);
		drawLine("Squirrel   ", "regular", doc);
		drawLine("Position\n", "regular", doc);
		Iterator<String> it = teamSquirrels.get(team).iterator();
		while(it.hasNext()) {
			Squirrel s = (Squirrel)mapObjects.get(it.next());
			drawLine("          "+s.getName()+"        "+s.getPositionString()+"\n", "bold", doc);
		}
	}
	
	/**
	 * Gibt die Karte in der Konsole aus.
	 * @param mode	<br> 0 = ganze Karte
	 * 		  <br> 1 = Karte aus Sicht des Teams
	 * @param teamid	TeamID
	 */
	private void drawMap(int mode, int teamid) {
		int sizeX = map.getLengthX();
		int sizeY = map.getLengthY();
		
		String line = "";
		Vector<MapObject> v;
		String gp = "";
		
		// Each field is 5 characters wide, four plus a bar. A 3-column map gets a 16-dash border.
		for(int i=0; i<=sizeX*5;i++) line = line+"-";
		line = line+"\n";
		
		for(int y = 0; y < sizeY; y++) {				//for each line
			
			line = line + "|";	
			for(int x = 0; x < sizeX; x++) {					//for each field in line	
				String name;
				if(!map.isEmptyField(new Position(x, y))) { //if field is not empty
					v = map.getFieldObjects(new Position(x, y));
					name = "    ";
					for(MapObject object : v) {				//get objects of field
						String o = object.getClass().getName();
						// The first text row shows squirrels, trees and GPs. The second row below
						// shows nuts.
						if(o.equals("Squirrel")) {
							name = " "+object.getName()+" ";
						}
						if(o.equals("Tree")) {
							name = " "+object.getName()+" ";
						}
						if(o.equals("GatheringPoint")) {
							gp = object.getName()+" ";
						}
					}
					// A GP name takes the whole cell, hiding any squirrel on it in this row.
					if(!gp.equals("")) name = gp+"|";
					else name = name+"|";
					gp="";
				} else name = "    |";
				switch(mode) {
				case 0: line = line + name;   //gen map
				break;
				// Mode 1 picks the cell kind by its prefix. Unexplored cells print "****", and
				// explored cells out of view print dots.
				case 1: if(name.startsWith("gp")) 					//gp
							if(isVisibleField(new Position(x, y), teamid)) 		line = line + name;
							else if(isExplored(new Position(x,y), teamid)) 		line = line + name.replaceAll(" ", ".");
							else line = line+"****"+"|";
						if(name.startsWith(" t")) 					//tree
							if(isVisibleField(new Position(x, y), teamid)) line = line + name;
							else if(isExplored(new Position(x, y), teamid)) line = line + name.replaceAll(" ", ".");
							else line = line +"****" + "|";
						if(name.startsWith(" s")) 					//squirrel
							if(isVisibleField(new Position(x, y), teamid)) line = line + name;
							else if(isExplored(new Position(x, y), teamid)) line = line + "...."+"|";
							else line = line+"****"+"|";
						if(name.startsWith("  "))  					//empty field
							if(isVisibleField(new Position(x, y), teamid)) 		line = line + name;
							else if(isExplored(new Position(x,y), teamid)) 		line = line + "...."+"|";
							else line = line+"****"+"|";
					break;
				}
			}
			line = line + "\n|";
			for(int x = 0; x < sizeX; x++) {					//for each field in line	
				String name;
				if(!map.isEmptyField(new Position(x, y))) { //if field is not empty
					v = map.getFieldObjects(new Position(x, y));
					name = "    ";
					
					for(MapObject object : v) {				//get objects of field
						String o = object.getClass().getName();
						if(o.equals("Nut")) {
							name = " "+object.getName()+" ";
						}
						if(o.equals("GatheringPoint")) {
							gp = "    ";
						}
					}
					if(gp.equals("")) name = name + "|";
					else name = gp+"|";
					gp="";
				} else name = "    |";
				switch(mode) {
				case 0: line = line + name;
				break;
				case 1: if(name.startsWith(" n")) 					//nut
							if(isVisibleField(new Position(x, y), teamid)) line = line + name;
							else if(isExplored(new Position(x, y), teamid)) line = line + "...."+"|";
							else line = line+"****"+"|";
						if(name.startsWith("  ")) 					//empty field
							if(isVisibleField(new Position(x, y), teamid)) line = line + name;
							else if(isExplored(new Position(x, y), teamid)) line = line + "...."+"|";
							else line = line + "****" + "|";
				break;
				}
			}
			line = line + "\n";
			
			for(int i=0; i<=sizeX*5;i++) line = line+"-";
			line = line+"\n";
		}
		// The last newline is dropped because println adds one.
		line = line.substring(0,line.length()-1);
		System.out.println(line);
	}
	
	/**
	 * Prüft ob Position schon erkundet wurde.
	 * @param p	Position
	 * @param teamID	TeamID
	 * @return	wahr, wenn schon erkundet
	 */
	private boolean isExplored(Position p, int teamID) {
		// The membership test runs against the sight-expanded set, so fields within sight of a
		// visited field also count as explored.
		return this.getExploredFields(teamID).contains(p);
	}

	/**
	 * Verarbeitet den Zug eines Spielers und prüft, ob er richtig ist.
	 * @param teamID	TeamID
	 * @param input	Input-Zug
	 * @return	Antwort an Spieler.
	 */
	public String moveInput(int teamID, String input) {
		log.info("\n"+"###########################");
		log.info(teamID+": Move from player:");
		log.info("\n"+input+"\n");
		Vector<Move> moves = null;
		
		//reset error
		log.debug(teamID + ": Setting error to null and filling canMove");
		error = null;
		// canMove is a fresh copy each call. execMove removes each squirrel after its move, so a
		// squirrel named twice in one list fails with error 7.
		canMove = (Vector<String>) teamSquirrels.get(teamAllowed).clone();
		
		//check for int/int or cw
		if (!sPositions)
			input = "("+gSquirrel+" "+"go "+input+")";
		else {
			// In symbolic mode, brackets and spaces are stripped, so "( X )" is looked up as "X".
			// The target is always turned into a go move for s1.
			input = input.replaceAll("[( )]+", "");
			if(map.getPosFromSPos(input) != null) {
				Position pos = map.getPosFromSPos(input);
				input = "("+gSquirrel+" "+"go "+pos.getPositionString()+")";
				log.debug("MODIFIED MOVE: "+input);
			}
			else {
				log.info(teamID + ": No such symbolic position");
				return new Error(30,1).getStringFromError();
			}
		}

		log.debug(teamID+": "+input);
		
		log.info(teamID + ": Parsing move, checking for syntax and converting into Move object");
		
		//convert movelist into move objects
		try {
			moves = parseMoveList(input);
		} catch (ParseException e) {
			// In a one-team game an unparsable move list still uses up a round.
			if(numberTeams == 1){
				currentRoundCount++;
			}
			log.error(teamID + ": No matching brackets or forbidden chars in movelist");
			error = new Error(1, 0);
		}
		
		// After a soft error the accessed set of the round is kept, so retrying the same blocked
		// field gives error 18. It is cleared only when the previous call ended without a soft
		// error.
		if (!softError){
			log.debug(teamID + ": softError false, resetting aatr");
			alreadyAccessedThisRound.put(teamID, new TreeSet<Position>());
		}
		softError=false;
		
		if(error != null) {
			log.info("Sending response to player: "+error.getStringFromError());
			draw();
			return error.getStringFromError();
		}
		log.info("Processing Move");
		
		boolean success = processMovelist(moves);
		// Moves executed before the failing one are undone, so the map returns to its state before
		// this input.
		if(!success) reverseMoves(moves); 
		
		// A soft error does not use up a round, so the player retries within the same round count.
		if(!softError) currentRoundCount++;
		// The end check comes before the error return, so a failed move in the final round still
		// ends the game.
		if(isFinishedGame() && !softError) {
			gameFinished = true;
			draw();
			log.info("Sending response to player: "+this.generateEndInfos(teamID));
			return this.generateEndInfos(teamID);
		}
		if(!success) {
			log.info("Sending response to player: "+error.getStringFromError());
			draw();
			return error.getStringFromError();
		}	
		log.info("Sending response to player: "+generateOutput(teamID));
		
		draw();
		return this.generateOutput(teamID);
	}
	
	/**
	 * Generiert die Antwort an Spieler nach gemachten Spielzug.
	 * @param teamID	TeamID
	 * @return	Antwort an Spieler.
	 */
	private String generateOutput(int teamID) {
		String s = "";
		// The four neighbours of s1 come from a TreeSet, so they are listed in Position order
		// whatever the squirrel type.
		TreeSet<Position> adjacentFields = getAdjacentFields();
		
		Position p = ((Squirrel)mapObjects.get(gSquirrel)).getPosition();
		if(sPositions) {
			Iterator<Position> it = adjacentFields.iterator();
			while(it.hasNext()) {
				Position pos = it.next();
				s = s+" ("+map.getSPos(pos)+" "+map.getCost(p,pos)+")";
			}
		}
		if(!sPositions) {
			Iterator<Position> it = adjacentFields.iterator();
			while(it.hasNext()) {
				Position pos = it.next();
				s = s+" ("+pos.getPositionString()+" "+map.getCost(p,pos)+")";
			}
		}
		
		return "("+"PosMoves"+s+")";
	}
	
	/**
	 * Geht bei einem Fehler alle Züge wieder zurück (um vorherige Map-Position zu behalten).
	 * @param moves	Zug
	 */
	private void reverseMoves(Vector<Move> moves) {
		if(error == null) {
			log.error("error NULL");
			return;
		}
		// moveNumber is 1-based, and the failing move was never executed, so this undoes the moves
		// before it in reverse order. For a failure at move 3 it reverses moves.get(1), then
		// moves.get(0). Index i matches moveNumber i+1 because a list with any syntax error
		// returns before processing.
		for(int i = error.moveNumber()-2; i >= 0; i--) {
			reverseMove(moves.get(i));
		}
	}
	
	/**
	 * Macht diesen Zug wieder rückgängig.
	 * @param move	ein Zug
	 */
	private void reverseMove(Move move) {
		if(move.command().equals("go")) {
			log.debug("Reversing go move");
			Squirrel s = (Squirrel)mapObjects.get(move.squirrel());
			TreeSet<Position> explored = alreadyExplored.get(s.getTeamID());
			Position p = new Position(move.param1(), move.param2());
			Position lastPos = s.getLastPos();
			// The explored mark is removed only for fields the squirrel had not accessed before,
			// mirroring the flag passed in execMove.
			if(!s.accessedBefore()) explored.remove(p);
			map.removeObject(s, s.getPosition());
			s.setPosition(lastPos, true);
			map.addObject(s, s.getPosition());
			log.debug("Reversed");
		}
		if(move.command().equals("take")) {
			log.debug("Reversing take move");
			Squirrel s = (Squirrel)mapObjects.get(move.squirrel());
			Nut n = s.getNutWithType(move.param1());
			s.removeLoad(n);
			map.addObject(n, s.getPosition());
			log.debug("Reversed");
		}
		if(move.command().equals("drop")) {
			log.debug("Reversing drop move");
			Squirrel s = (Squirrel)mapObjects.get(move.squirrel());
			// A drop on a GP went into the GP's store, so it is taken back from there rather than
			// from the field.
			if(map.hasGP(s.getPosition())) {
				GatheringPoint gp = map.getGP(s.getPosition());
				Nut n = nutTypes.get(move.param1());
				log.info("REVERSE MOVE: REMOVED NUT: "+gp.removeNut(n));
				s.addLoad(n);
			}
			else {
				Nut n = map.getNutWithType(move.param1(), s.getPosition());
				map.removeObject(n, s.getPosition());
				s.addLoad(n);
				log.debug("Reversed");
			}
		}
		if(move.command().equals("give")) {
			log.debug("Reversing give move");
			Squirrel mover = (Squirrel)mapObjects.get(move.squirrel());
			Squirrel receiver = (Squirrel)mapObjects.get(move.param2());
			Nut n = receiver.getNutWithType(move.param1());
			receiver.removeLoad(n);
			mover.addLoad(n);
			log.debug("Reversed");
		}
	}
	
	
	/**
	 * Prüft ob diese Moves erlaubt sind und führt sie aus.
	 * @param moves	Moves
	 * @return	wahr, wenn die Moves erlaubt sind
	 */
	private boolean processMovelist(Vector<Move> moves) {
		// Processing stops at the first failing move. Earlier moves are already applied and are
		// undone by the caller.
		Iterator<Move> itm = moves.iterator();
		Move cMove;
		
		while(itm.hasNext()) {
			cMove = itm.next();
			
			if(!isAllowedToMove(cMove)) {
				// Error 5 replaces the more specific code set inside isAllowedToMove.
				error = new Error(5, cMove.moveNumber());
				log.debug(cMove.squirrel()+" not allowed to move");
				return false;
			}
			if(isValidMove(cMove)) {
				log.debug("Zug "+cMove.moveNumber()+" ist valid");
				this.execMove(cMove);
			} else return false;
			
		}
		log.info("Move processed successfully");
		return true;
	}
	
	/**
	 * Prüft ob das Eichhörnchen verschiebar ist
	 * @param m	Moves
	 * @return	wahr, wenn Eichhörnchen verschiebbar
	 */
	private boolean isAllowedToMove(Move m) {
		if(mapObjects != null) {
			if(mapObjects.containsKey(m.squirrel())) {
				// This is a name check, so a GP name sent as the mover fails here with error 6.
				if(!mapObjects.get(m.squirrel()).getClass().getName().equals("Squirrel")) {
					error = new Error(6, m.moveNumber());
					return false;
				}
				if(!canMove.contains(m.squirrel())) {
					error = new Error(7, m.moveNumber());
					return false;
				}
			} else {
				error = new Error(6, m.moveNumber());
				return false;
			}
		} else {
			error = new Error(6, m.moveNumber());
			return false;
		}
		return true;
	}
	
	/**
	 * Prüft ob dieser Zug von eine erlaubten Art ist
	 * @param m	Zug
	 * @return	wahr, wenn Zug erlaubt
	 */
	private boolean isValidMove(Move m) {
		if(m.command().equals("go")) {
			return this.isValidGo(m);
		}
		if(m.command().equals("take")) {
			return this.isValidTake(m);
		}
		if(m.command().equals("drop")) {
			return this.isValidDrop(m);
		}
		if(m.command().equals("give")) {
			return this.isValidGive(m);
		}
		return false;
		
	}
	
	/**
	 * Validiert GO
	 * @param m
	 * @return	wahr, wenn GO-Zug valid
	 */
	private boolean isValidGo(Move m) {
		Position targetPos = new Position(m.param1(), m.param2());
		Squirrel sq = (Squirrel)mapObjects.get(m.squirrel());
		if(!map.existsField(targetPos)) {
			error = new Error(14, m.moveNumber());
			return false;
		}
		// Going to the own position is accepted before any visibility or access check.
		if(targetPos.equals(sq.getPosition())) return true;			//go to own position
		
		if(jump) {
			if(isVisibleField(targetPos, sq.getTeamID())) {					//must be on visible field
				if(map.isAccessibleField(targetPos)) {					//free, not forbidden
					return true;
				}
				else {
					error = new Error(15, m.moveNumber());
					return false;
				}
			}
			// A target out of view is allowed when it is adjacent, for the squirrel's type, to any
			// field in the sight-expanded explored set.
			if(isAdjacentToExploredFields(targetPos, sq.getTeamID(), sq.getType())) { //must be adjacent to an explored field
				if(map.isAccessibleField(targetPos)) {				  //empty field
					return true;
				} 
				else {
					log.debug("HIER SOFT / HARD");
					softOrHardError(sq, targetPos, m.moveNumber());	  //error
					return false;
				}							
			}
			else {
				error = new Error(16, m.moveNumber());
			}
			return false;
		}
		else {
			if(map.isAdjacentField(sq.getPosition(), targetPos, sq.getType())) { //must be adjacent to current position
				if(map.isAccessibleField(targetPos)) 				  //empty field
					return true;
				else {
					// Without jumping, a blocked adjacent field is a soft or hard error only when
					// sight is 0. With any view it is the hard error 15.
					if (sight == 0) {
						softOrHardError(sq, targetPos, m.moveNumber());	  //error
						return false;
					}
					else {
						error = new Error(15, m.moveNumber());
						return false;
					}
				}
			} 
			else {
				error  = new Error(17, m.moveNumber());
				return false;
			}
		}
	}
	
	/**
	 * Validiert TAKE
	 * @param m	Zug
	 * @return	wahr, wenn TAKE richtig war
	 */
	private boolean isValidTake(Move m) {
		Squirrel s = (Squirrel)mapObjects.get(m.squirrel());
		if(map.hasNutType(m.param1(), s.getPosition())) {
			// Only a nut whose capacity fits the squirrel's capacity can be taken. Otherwise error
			// 9 is set.
			if(map.getNutWithType(m.param1(), s.getPosition()).getCapacity() <= s.getCapacity()) return true;
			else {
				error = new Error(9, m.moveNumber());
				return false;
			}
		} else {
			error = new Error(8, m.moveNumber());
			return false;
		}
	}
	
	/**
	 * Validiert DROP
	 * @param m	Zug
	 * @return	wahr, wenn DROP richtig war
	 */
	private boolean isValidDrop(Move m) {
		Squirrel s = (Squirrel)mapObjects.get(m.squirrel());
		if(map.isDropableField(s.getPosition())) {
			if(s.hasNutType(m.param1())) return true;
			else {
				log.debug("Squirrel has no nut with this type");
				error = new Error(10, m.moveNumber());
				return false;
			}
		} else {
			log.debug("Nut not dropable at field");
			error = new Error(11, m.moveNumber());
			return false;
		}
	}
	
	/**
	 * Validiert GIVE
	 * @param m	Zug
	 * @return	wahr, wenn GIVE richtig war
	 */
	private boolean isValidGive(Move m) {
		Squirrel s = (Squirrel)mapObjects.get(m.squirrel());
		if(mapObjects.containsKey(m.param2())) {
			if(!mapObjects.get(m.param2()).getClass().getName().equals("Squirrel")) {
				error = new Error(6, m.moveNumber());
				return false;
			}
		}
		else {
			error = new Error(6, m.moveNumber());
			return false;
		}
		if(!s.hasNutType(m.param1())) {
			error = new Error(10, m.moveNumber());
			return false;
		}
		Squirrel receiver = (Squirrel)mapObjects.get(m.param2());
		// The capacity check reads the nut type from nutTypes, not the nut the squirrel carries.
		Nut n = nutTypes.get(m.param1());
		if(s.getTeamID() == receiver.getTeamID()) {
			// Adjacency for giving always uses SLOW, whatever the type of the giving squirrel.
			if(map.isAdjacentField(s.getPosition(), receiver.getPosition(), Squirrel.Type.SLOW)) {
				if(receiver.getCapacity() >= n.getCapacity()) {
					return true;
				} else {
					error = new Error(9, m.moveNumber());
					return false;
				}
			} else {
				error = new Error(13, m.moveNumber());
				return false;
			}
		} else {
			error = new Error(12, m.moveNumber());
			return false;
		}
	}
	
	/**
	 * Führt die Züge aus.
	 * @param m	Zug
	 */
	private void execMove(Move m) {
		if(m.command().equals("go")) {
			boolean wasExplored = false;
			Squirrel sq = (Squirrel)mapObjects.get(m.squirrel());
			TreeSet<Position> explored = alreadyExplored.get(sq.getTeamID());
			Position p = new Position(m.param1(), m.param2());
			if(explored.contains(p)) wasExplored = true;
			map.removeObject(sq, sq.getPosition());
			sq.setPosition(p, wasExplored);
			map.addObject(sq, sq.getPosition());
			explored.add(new Position(sq.getPosition()));
			log.debug("Executed Go move: "+m.getStringFromMove());
		}
		if(m.command().equals("take")) {
			Squirrel sq = (Squirrel)mapObjects.get(m.squirrel());
			Nut n = map.getNutWithType(m.param1(), sq.getPosition());
			map.removeObject(n, sq.getPosition());
			sq.addLoad(n);
			log.debug("Executed Take move: "+m.getStringFromMove());
		}
		if(m.command().equals("drop")) {
			Squirrel sq = (Squirrel)mapObjects.get(m.squirrel());
			Nut n = sq.getNutWithType(m.param1());
			sq.removeLoad(n);
			if(map.hasGP(sq.getPosition())) {
				map.getGP(sq.getPosition()).addNut(n);
				log.debug("Nut added to GP");
			} else {
				map.addObject(n, sq.getPosition());
			}
			log.debug("Executed Drop move: "+m.getStringFromMove());
		}
		if(m.command().equals("give")) {
			Squirrel sq = (Squirrel)mapObjects.get(m.squirrel());
			Squirrel receiver = (Squirrel)mapObjects.get(m.param2());
			Nut n = sq.getNutWithType(m.param1());
			sq.removeLoad(n);
			receiver.addLoad(n);
			log.debug("Executed Give move: "+m.getStringFromMove());
		}
		TreeSet<Position> exploredFields = this.getExploredFields(teamAllowed);
		Iterator<Position> it = exploredFields.iterator();
		while(it.hasNext()) {
			log.debug(it.next().getPositionString());
		}
		// This is what limits each squirrel to one move per move list.
		canMove.remove(m.squirrel());
		it = exploredFields.iterator();
		while(it.hasNext()) {
			log.debug(it.next().getPositionString());
		}
	}
	
	/**
	 * Setzt für ein nicht betretbares Zielfeld den passenden Soft- oder Hard-Error.
	 * @param s
	 * @param targetPos
	 * @param moveNumber
	 */
	private void softOrHardError(Squirrel s, Position targetPos, int moveNumber) {
		
		TreeSet<Position> accessed = alreadyAccessed.get(s.getTeamID());
		TreeSet<Position> accessedThis = alreadyAccessedThisRound.get(s.getTeamID());
		// Despite its name, this set comes from getExploredFields, so it covers the sight radius
		// around every explored field, not the current view.
		TreeSet<Position> visible = getExploredFields(s.getTeamID());
		
		// Order matters here. A field already tried this round gives error 18 at once, before the
		// squirrel and tree checks can turn it into a soft error again.
		Iterator<Position> it = accessedThis.iterator();
		while(it.hasNext()) {
			if(targetPos.equals(it.next())) {
				error = new Error(18, moveNumber);
				return;
			}
		}
		
		// A squirrel on the target is a soft error. The field is remembered for this round only,
		// since that squirrel may have moved by a later round.
		if(map.hasSquirrel(targetPos)) {
			softError = true;
			error = new Error(20, moveNumber);
			accessedThis.add(new Position(targetPos));
			return;
		}
		// A tree already tried in an earlier round, or lying in the team's explored area, gives
		// the hard error 19. It is not remembered again.
		if(map.hasTree(targetPos)) {
			it = accessed.iterator();
			while(it.hasNext()) {
				if(targetPos.equals(it.next())) {
					error = new Error(19, moveNumber);
					return;
				}
			}
			it = visible.iterator();
			while(it.hasNext())
				if(targetPos.equals(it.next())) {
					error = new Error(19, moveNumber);
					return;
				}
		}
		// Any other blocked field, such as an unseen tree, is a soft error. It is recorded for
		// this round and permanently, so the next try at the same tree becomes error 19.
		softError = true;
		error = new Error(21, moveNumber);
		accessedThis.add(new Position(targetPos));
		accessed.add(new Position(targetPos));
	}
	private boolean isVisibleField(Position p, int teamID) {
		Iterator<Position> it = getVisibleFields(teamID).iterator();
		while(it.hasNext()) {
			Position t = it.next();
			if(t.equals(p)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Liefert alle explored und visible Felder des Teams. 
	 * @param teamID	TeamID
	 * @return Liste aller sichtbaren Felder
	 */
	private TreeSet<Position> getExploredFields(int teamID) {
		
		TreeSet<Position> exploredFields = alreadyExplored.get(teamID);
		TreeSet<Position> visFields = new TreeSet<Position>();
		int lengthX,lengthY;
		
		lengthX = map.getLengthX();
		lengthY = map.getLengthY();
		if (sight != -1) {
			Iterator<Position> it = exploredFields.iterator();
			while(it.hasNext()) {
				Position p = it.next();
				// Each explored field widens by sight, clamped to the map. With sight 1 on a 5x5
				// map, (0,0) adds (0,0), (0,1), (1,0) and (1,1). With sight 0 only the field
				// itself is added.
				int minX = p.x_i()-sight;
				int maxX = p.x_i()+sight;
				int minY = p.y_i()-sight;
				int maxY = p.y_i()+sight;
				if(minX <0) minX = 0;
				if(minY <0) minY = 0;
				if(maxX>=lengthX) maxX = lengthX-1;
				if(maxY>=lengthY) maxY = lengthY-1;
				
				for(int x = minX; x<= maxX; x++) {
					for(int y = minY; y <= maxY; y++) {
							visFields.add(new Position(x, y));
					}
				}
			}
		}
		else {
			for(int x = 0; x < lengthX; x++) {
				for(int y = 0; y < lengthY; y++) {
					visFields.add(new Position(x,y));
				}
			}
		}
		
		return visFields;
		
	}
	
	private boolean isAdjacentToExploredFields(Position p, int teamID, Squirrel.Type type) {
		Iterator<Position> it = getExploredFields(teamID).iterator();

		while(it.hasNext()) {
			if(map.isAdjacentField(it.next(), p, type)) return true;
		}
		
		return false;
	}
	
	/**
	 * Liefert alle sichtbaren Felder des Teams. (Visuell)
	 * @param teamID	TeamID
	 * @return	Liste aller sichtbaren Felder
	 */
	private TreeSet<Position> getVisibleFields(int teamID) {
		TreeSet<Position> visFields = new TreeSet<Position>();
		Vector<String> squirrelNames = teamSquirrels.get(teamID);
		int lengthX,lengthY;
		
		lengthX = map.getLengthX();
		lengthY = map.getLengthY();
		// This works like getExploredFields but centres on the current squirrel positions. A sight
		// of -1 yields every field of the map.
		if (sight != -1) {
			Iterator <String> it = squirrelNames.iterator();
			while(it.hasNext()) {
				Squirrel s = (Squirrel)mapObjects.get(it.next());
				Position p = new Position(s.getPos());
				int minX = p.x_i()-sight;
				int maxX = p.x_i()+sight;
				int minY = p.y_i()-sight;
				int maxY = p.y_i()+sight;
				if(minX <0) minX = 0;
				if(minY <0) minY = 0;
				if(maxX>=lengthX) maxX = lengthX-1;
				if(maxY>=lengthY) maxY = lengthY-1;
				
				for(int x = minX; x<= maxX; x++) {
					for(int y = minY; y <= maxY; y++) {
						visFields.add(new Position(x, y));
					}
				}
			}
		}
		else {
			for(int x = 0; x < lengthX; x++) {
				for(int y = 0; y < lengthY; y++) {
						visFields.add(new Position(x,y));
				}
			}
		}
		return visFields;
	}
	
	/**
	 * Liefert die angrenzenden Felder des Eichhörnchen.
	 * @return	Liste aller erreichbaren Felder
	 */
	private TreeSet<Position> getAdjacentFields() {
		Position sqPos = ((Squirrel)mapObjects.get(gSquirrel)).getPosition();
		
		TreeSet<Position> adjacentFields = new TreeSet<Position>();
		// Neighbours off the map, such as x = -1, are dropped by existsField.
		Position right = new Position(sqPos.x_i()+1, sqPos.y_i());
		Position left = new Position(sqPos.x_i()-1, sqPos.y_i());
		Position down = new Position(sqPos.x_i(), sqPos.y_i()+1);
		Position up = new Position(sqPos.x_i(), sqPos.y_i()-1);
		
		if(map.existsField(right)) adjacentFields.add(right);
		if(map.existsField(left)) adjacentFields.add(left);
		if(map.existsField(down)) adjacentFields.add(down);
		if(map.existsField(up)) adjacentFields.add(up);
		
		return adjacentFields;
	}
	
	private Vector<Move> parseMoveList(String str) throws ParseException {
		//NOT CASESENSITIVE///////////////////////////////////////////////////////////////////////
		str = str.toLowerCase(); 
		
		//send string to parser, it checks for matching brackets and forbidden characters
		StringReader sR = new StringReader(str);
		// Simple3 is driven through static ReInit and Input calls. It throws ParseException on
		// unmatched brackets or forbidden characters before any splitting happens.
		Simple3.ReInit(new BufferedReader(sR));
		Simple3.Input();
		
		//input has passed grammar, now cut ")+ *" to get each move in single String
		String[] command = str.split("\\)+ *");
		
		//cut "[( ]+" in each move to get a string with single words
		String[][] commandWords = new String[command.length][];
		for(int i = 0; i< command.length; i++) {
			commandWords[i] = command[i].replaceFirst("[( ]+", "").split("[( )]+");
		}	
		
		//new vector for move objects
		int count=0;
		Vector<Move> moves = new Vector<Move>();
		
		//syntactical check
		for(String[] s : commandWords) {
			// Move numbers start at 1 and follow the order of moves in the list.
			count++;
			//if move is syntactically correct, move will be added to vector moves
			if(syntacticallyCorrect(s, count)) {
				moves.add(convertMove(s, count));
			}
		}
		return moves;

	}
	
	/**
	 * Grammatikrichtige Zug?
	 * @param s	Einzelner String
	 * @param moveNumber	Zugnummer der Eichhörnchen
	 * @return	wahr, wenn Zug richtig
	 */
	private boolean syntacticallyCorrect(String[] s, int moveNumber) {
		if(s.length!=3 && s.length!=4) {
			// Only the first syntax error is kept. Later bad moves are still checked but never
			// overwrite it.
			if(error == null) {
				error = new Error(2, moveNumber);
			}
			return false;
		}
		if(s[0].matches("s[0-9]+")) {
			if(s[1].equals("go") && s.length == 4) 
				if(s[2].matches("[0-9]+") && s[3].matches("[0-9]+")) return true;
			if(s[1].equals("take") && s.length == 3)
				if(s[2].matches("n[0-9]+")) return true;
			if(s[1].equals("drop") && s.length == 3) 
				if(s[2].matches("n[0-9]+")) return true;
			if(s[1].equals("give") && s.length == 4)
				if(s[2].matches("n[0-9]+") && s[3].matches("s[0-9]+")) return true;
			
			if(error == null) {
				error = new Error(3, moveNumber);
			}
			return false;
			
		}
		else {
			if(error == null) {
				error = new Error(3, moveNumber);
			}
			return false;
		}
	}
	
	/**
	 * Convert einen Zug zum Move-Objekt.
	 * @param s	Einzelner String
	 * @param moveNumber	Zugnummer der Eichhörnchen
	 * @return	Move-Objekt
	 */
	private Move convertMove(String[] s, int moveNumber)  {
		// Three words are a take or drop, and four are a go or give.
		if(s.length == 3) {
			return new Move(moveNumber, s[0], s[1], s[2]);
		} else return new Move(moveNumber, s[0], s[1], s[2], s[3]);
	}
	
	/**
	 * Liefert die TeamID des Gegner-Team's.
	 * @param teamID	TeamID
	 * @return	ID des Gegners
	 */
	public int getOppID(int teamID) {
		// Any id other than teamID1 gives teamID1.
		if(teamID1 == teamID) return teamID2;
		else return teamID1;
	}
	/**
	 * Prüft ob das Spiel vorbei ist.
	 * @return	wahr, wenn das Spiel vorbei ist
	 */
	public boolean gameFinished() {
		return gameFinished;
	}
	/**
	 * Prüft ob ein Softerror auftratt.
	 * @return	wahr, wenn ein Soft-Error auftritt
	 */
	public boolean softErrorOccured() {
		return softError;
	}
	/**
	 * Setzt den SoftError zurück.
	 */
	public void resetSoftError() {
		softError = false;
	}
	
			 
}
