import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.xmlrpc.WebServer;

/** Implements a server with registered players and ongoing search/oneplayer/two player games
 */
public class Server{
    // Default config file location
    private static String conf = "server.conf";
    /**
     * Current config section. Lines before any header count as game-type switches. Only a
     * "[Files]" header changes it; any other bracketed header is skipped and leaves the section as
     * it was.
     */
    private static String paragraph = "[Enabled Game Types]";
    // file locations on th server
    private static String file1P = null;
    private static String file2P = null;
    private static String fileInfS = null;
    private static String fileUninfS = null;
    //game types enabled or not
    private static boolean allowed1P = false;
    private static boolean allowed2P = false;
    private static boolean allowedInfS = false;
    private static boolean allowedUninfS = false;
    private static boolean gui = false;
    //logger initialisation
    private static Logger log = Logger.getLogger(Server.class);
    //Initialisation of parser
    private static StringReader sr = new StringReader("()");
    private static Reader r = new BufferedReader(sr);
    public static Simple3 parser = new Simple3(r);
    /**
     * A 2-player game is stored under both player ids, both pointing to the same Game object. A
     * 1-player game is stored under its single id.
     */
    private Hashtable <Integer, Game> runningGames = new Hashtable <Integer, Game>(); // list with all the running 1p and 2p games
    private Hashtable <Integer, GameSearch> runningSearchGames = new Hashtable <Integer, GameSearch>(); // list with all the running searchgames
    /**
     * Every id handed out stays here until its game ends or its registration fails. getFreeID
     * never returns an id that is in this list.
     */
    private Vector<Integer> occupiedIDs = new Vector<Integer>();
    private static final Random idGenerator = new SecureRandom();
    /**
     * Creating players add themselves at the end. Joining players take entry 0, so the
     * longest-waiting creator is paired first.
     */
    private Vector<Integer> waitingPlayers = new Vector<Integer>(); //IDs of players who joined and are waiting for an opponent
    /**
     * Holds, per player, the output the opponent produced for them. An empty string means nothing
     * has arrived yet, and the wait loops poll until it is non-empty.
     */
    private Hashtable <Integer, String> readyToMove = new Hashtable <Integer, String>();//Waiting players who are ready to move

    /**
     * Konstruktor
     * Sets up the logger to log every server action
     */
    public Server(){
        startLogger();
    }

    /**
     * Method to set up the logger.
     */
    private void startLogger() {
        PatternLayout layout = new PatternLayout("%m\n");
        FileAppender fileappender = null;
        ConsoleAppender consoleappender = null;

        try {
            // The path is relative to the working directory the server is started from.
            fileappender = new FileAppender(layout, "logs/server.log");
            consoleappender = new ConsoleAppender(layout);
        } catch(Exception exp) {
            System.out.println("Exception: "+exp);
        }

        log.addAppender(fileappender);
        log.setLevel(Level.ALL);
    }

    /**
     * Registers a player for a searchgame
     *
     * @param gameType needs the type of the game(infs/uninfs)
     * @return Hashtable failure: id=0 and output=(Stop "String") success: id=unique id and
     *     output=starting infos of the game
     */
    public Hashtable regSearch(String gameType){
        Hashtable ht = new Hashtable();
        // These checks only reject disabled known types. An unknown type gets an id first and is
        // rejected in the else branch below, which releases it.
        if(!allowedUninfS && gameType.equals("uninfs")) {
            ht.put("id", new Integer(0));
            ht.put("output", "(Stop \"uninformed search game not enabled\")");
            return ht;
        }
        if(!allowedInfS && gameType.equals("infs")) {
            ht.put("id", new Integer(0));
            ht.put("output", "(Stop \"informed search game not enabled\")");
            return ht;
        }

        int freeID = getFreeID();
        log.info(freeID+": New player registered for informed/uninformed search game");
        // A search game has a single player, so the second id is 0.
        int[] ids = {freeID, 0};
        try {
            GameSearch searchGame = null;
            if(gameType.equals("infs")){
                log.info(freeID+": Creating informed search game");
                searchGame = new GameSearch(fileInfS, ids, gameType, gui);
            } else if(gameType.equals("uninfs")){
                log.info(freeID+": Creating uninformed search game");
                searchGame = new GameSearch(fileUninfS, ids, gameType, gui);
            }else{//No valid search type
                occupiedIDs.removeElement(freeID); // reset registered id
                log.error(freeID+": No such gametype: "+gameType);
                ht.put("id", new Integer(0));
                ht.put("output", "(Stop \"No such gametype\")");
                return ht;
            }

            searchGame.draw();
            String output = searchGame.getStartingInfosFirst();
            ht.put("id", new Integer(freeID));
            ht.put("output", output);

            // On a clash the id is still returned, but the output becomes a Stop and the game is
            // not stored.
            if(runningSearchGames.containsKey(freeID)){ // theoretically impossible except something goes wrong with the threading causing a id to be reused
                log.error(freeID+": Id already existing in runningiSearchGames");
                ht.put("output", "(Stop \"Internal server error. Please restart the game!\")");
            }else{
                runningSearchGames.put(freeID, searchGame); // adding id to list of registered and ids
            }
        } catch(ParserException pe) {
            System.out.println(freeID+"PARSER ERROR: "+pe);
            ht.put("id", new Integer(0));
            ht.put("output", "(Stop \"Internal server error. Please restart the game!\")");
            occupiedIDs.removeElement(freeID); // reset registered id
            return ht;
        }
        log.info(freeID+": Sending register response to player");
        return ht;
    }

    /**
     * Registers a player for a 1-Player game
     * @return Hashtable failure: id=0 and output=(Stop "String") success: id=unique id and
     *     output=starting infos of the game
     */
    public Hashtable reg1P() {
    	System.out.println("REG BEGINN");
        Hashtable ht = new Hashtable();
        if(!allowed1P) {
            ht.put("id", new Integer(0));
            ht.put("output", "(Stop \"1-Player game not enabled\")");
            return ht;
        }
        int freeID = getFreeID();
        log.info(freeID+": New player registered for 1-Player game");
        int[] ids = {freeID, 0};

        try {
            log.info(freeID+": Creating 1-Player game");
            Game newGame = new Game(file1P, ids, gui);

            newGame.draw();
            String output = newGame.getStartingInfosFirst();
            ht.put("id", new Integer(freeID));
            ht.put("output", output);

            if(runningGames.containsKey(freeID)){ // theoretically impossible except something goes wrong with the threading causing a id to be reused
                log.error(freeID+": Id already existing in runningGames");
                ht.put("output", "(Stop \"Internal server error. Please restart the game!\")");
            }else{
                runningGames.put(freeID, newGame); // adding id to list of registered and ids
            }
        } catch(ParserException pe) {
            ht.put("id", new Integer(0));
            ht.put("output", "(Stop \"Internal server error. Please restart the game!\")");
            System.out.println(freeID+"PARSER ERROR: "+pe);
            occupiedIDs.removeElement(freeID); // reset registered id
        }
        log.error(freeID+": Sending register response to player");
        return ht;
    }

    /**
     * Registers a player for a 2-Player game
     * @param create Dependent if a wants to host a game or waits for an opponent
     * @return Hashtable failure: id=0 and output=(Stop "String") success: id=unique id and
     *     output=starting infos of the game
     */
    public Hashtable reg2P(boolean create) {
        Hashtable ht = new Hashtable();
        if(!allowed2P) {
            ht.put("id", new Integer(0));
            ht.put("output", "(Stop \"2-Player game not enabled\")");
            return ht;
        }

        int freeID = getFreeID();
        log.info(freeID+": New player registered ");
        // The creating player only polls. The joining player builds the Game and stores it under
        // this id, which ends the loop.
        if(create){// Player is waiting for opponnent
            log.info(freeID+": Player wants to create game - Joining waiting list");
            waitingPlayers.add(freeID);
            int tries = 0;
            while(!runningGames.containsKey(freeID)){ // Waiting that an opponent accepts the game and creates it on their own thread
                try{
                    // The counter is checked before sleeping, so the tenth check comes after nine
                    // one-second sleeps.
                    if(++tries==10){ // Waited 10 seconds  but no opponent found
                        ht.put("id", new Integer(freeID));
                        // The id goes back to the player, but it is already released from
                        // occupiedIDs and waitingPlayers.
                        ht.put("output", "(Stop Reconnect)"); //Send "Reconnect" message to check if player is still connected
                        occupiedIDs.removeElement(freeID);
                        waitingPlayers.removeElement(freeID);
                        log.debug(freeID+": No opponent found -> Sending \"Reconnect\" to player (Checks if player is still connected)");
                        return ht;
                    }
                    Thread.sleep(1000);
                }catch(Exception e){
                    System.out.println("error "+e);
                }
            }
            log.info(freeID+": Found opponent");
            Game newGame = runningGames.get(freeID);
            // The Game was built on the joiner's thread; this thread only draws it and reads the
            // first player's starting infos.
            newGame.draw();
            String output = newGame.getStartingInfosFirst();
            log.info(freeID+": Getting starting infos for player");
            ht.put("id", new Integer(freeID));
            ht.put("output", output);
            log.info(freeID+": Sending starting infos to player");
            return ht;

        }else{// Player wants to wait for an opponent

            log.info(freeID+": Waiting for opponent");
            int oppID;
            int tries = 0;
            // Any waiting creator ends this loop, with the same ten-check limit as above.
            while(waitingPlayers.isEmpty()){ //Waiting for an opponent
                try{
                    if(++tries==10){ // Waited 10 seconds, but no opponent found
                        ht.put("id", new Integer(freeID));
                        ht.put("output", "(Stop Reconnect)"); //Send "Reconnect" message to check if player is still connected
                        occupiedIDs.removeElement(freeID);
                        waitingPlayers.removeElement(freeID);
                        log.debug(freeID+": No opponent found -> Sending \"Reconnect\" to player (Checks if player is still connected)");
                        return ht;
                    }
                    Thread.sleep(1000);
                }catch(Exception e){
                    System.out.println("error "+e);
                }
            }
            Integer waiting = null;
            // Vector locks on itself, so holding that lock makes the empty check and the removal
            // one step. When two joiners both saw a non-empty list, only one gets the creator and
            // the other gets null.
            synchronized(waitingPlayers){ if(!waitingPlayers.isEmpty()) waiting = waitingPlayers.remove(0); }
            if(waiting != null){// Opponent found
                oppID = waiting;
                log.info(freeID+": Opponent found: "+oppID);
                // The creator is placed first, so the creator is the first player in the Game.
                int[] ids = {oppID, freeID};
                log.info(freeID+": Creating game with "+oppID);
                try{
                    Game newGame = new Game(file2P, ids, gui); // Creates game with the opponents id
                    log.info(freeID+": Notifying "+oppID);
                    if(runningGames.containsKey(freeID) || runningGames.containsKey(oppID)){ //theoretically impossible except something goes wrong with the threading causing a id to be reused
                        log.error("id "+oppID+" or "+freeID+" already exist in runningGames (concurrency issue?)");
                        occupiedIDs.removeElement(freeID);
                        occupiedIDs.removeElement(oppID);
                        ht.put("output", "(Stop \"Internal server error. Please restart the game!\")");
                        return ht;
                    }else{
                        // The readyToMove entries are set before the game becomes visible in
                        // runningGames. The creator and the wait loop below call
                        // readyToMove.get(...).equals, so the entries must exist by then.
                        readyToMove.put(freeID, "");
                        readyToMove.put(oppID, "");
                        runningGames.put(freeID, newGame);
                        runningGames.put(oppID, newGame);
                    }
                }catch(ParserException pe){
                    ht.put("id", new Integer(0));
                    ht.put("output", "(Stop \"Internal server error. Please restart the game!\")");
                    System.out.println(freeID+"PARSER ERROR: "+pe);
                    occupiedIDs.removeElement(freeID); // reset registered id
                    occupiedIDs.removeElement(oppID); // reset registered Opponnent id
                    return ht;
                }


                //Now wait for opponent sending his first move to set player1 in waiting state

                log.info(freeID+": Waiting for "+oppID+" making his first move");
                int waitTries = 0;
                /* Loops as long as the entry for this player in readyToMove is empty.
                 * Once the opponent moves, he writes his move into the readyToMove hashtable
                 * and the loop ends.
                 */
                while(readyToMove.get(freeID).equals("")){
                    try{
                        Thread.sleep(1000);
                        if(++waitTries==60){ // Waited for 60 seconds
                            ht.put("id", new Integer(freeID));
                            ht.put("output", "(Stop Reconnect \"Opponent disconnected or timeout\")");
                            occupiedIDs.removeElement(freeID);
                            occupiedIDs.removeElement(oppID);
                            runningGames.remove(freeID); // delete from list of running games
                            runningGames.remove(oppID); // delete from list of running games
                            return ht;
                        }
                    }catch(Exception e){
                        System.out.println("error "+e);
                    }
                }

                ht.put("id", new Integer(freeID));
                ht.put("output", readyToMove.get(freeID));
                // Resetting to "" makes the joiner's next submitMove2P wait for a fresh answer
                // instead of reusing this one.
                readyToMove.put(freeID, "");
                log.info(freeID+": Sending response to player ");
                return ht;
            }else{
                log.error(freeID+": Wanted oppid not present in waitingPlayers anymore (concurrency?)");
                occupiedIDs.removeElement(freeID);
                ht.put("output", "(Stop \"Internal server error. Please restart the game!\")");
                return ht;
            }
        }
    }

    /**
     * Recieves and processes a move from a player
     * @param id ID of player
     * @param move Move of player
     * @return Answer of server
     */
    public String submitMoveSearch(int id, String move) {
        log.info(id+": Move from player");
        if(!runningSearchGames.containsKey(id)){   // Id does not/no longer exist!
            log.info(id+" No match for id existing");
            return "(Stop \"No such game available\")";
        }
        GameSearch theGame =  runningSearchGames.get(id);
        String output = theGame.moveInput(id, move);
        // Any output starting with "(Stop" ends the game. Later moves with this id get "No such
        // game available".
        if(output.startsWith("(Stop")){
            // game has finished because of reasons in informal string either player completed player completed goal or didn't follow the rules
            // so release the id from being registered and remove the game from running searchgames
            runningSearchGames.remove(id);
            occupiedIDs.removeElement(id);
        }
        log.info(id+": Sending response to player");
        return output;
    }

    /**
     * Processes a move from a 1-Player game
     * @param id Id of player
     * @param move Move of player
     * @return Answer of server
     */
    public String submitMove1P(int id, String move) {
        log.info(id+": Move from player");
        if(!runningGames.containsKey(id)){ //Id does not/no longer exist!
            log.info(id+" No match for id existing");
            return "(Stop \"No such game available\")";
        }
        Game theGame =  runningGames.get(id);
        String output = theGame.moveInput(id, move);
        if(output.startsWith("(Stop")){
            //Game has finished. Release id from registered game and ids
            log.info(id+": Removing game and making id available");
            runningGames.remove(id); //Delete from list of runningGame
            occupiedIDs.removeElement(id); //If id removed from occupiedID list, it can be reused in another game
        }
        log.info(id+": Sending response to player");
        return output;
    }

    /**
     * Sends a move to the opponent and waits for an answer
     * @param id ID of player
     * @param move Move of player
     * @return Answer from opponent
     */
    public String submitMove2P(int id, String move){
        log.info(id+": Move from player");
        if(!runningGames.containsKey(id)){ //Id does not/no longer exist!
            log.info(id+" No match for id existing");
            return "(Stop \"No such game available\")";
        }
        Game theGame =  runningGames.get(id);
        String output = theGame.moveInput(id, move);
        int oppID = theGame.getOppID(id);
        // These branches return without writing readyToMove, so the opponent keeps waiting for a
        // real move. The tests match by prefix.
        if(output.startsWith("(Error 4")){// First move by a player, but opponent not ready yet
            return output;
        }
        else if(output.startsWith("(Error 20") || output.startsWith("(Error 21")){// Player wrote a soft error => rerequest move from ki
            log.info(id+": Soft error occured, rerequesting move");
            return output;
        }else if(output.startsWith("(Stop")){//Game is finished
            // The mover gets the end infos. The opponent gets the Stop output through readyToMove,
            // which ends its wait loop. Both ids and both runningGames entries are removed.
            String endInfos = theGame.generateEndInfos(id);
            occupiedIDs.removeElement(id);
            occupiedIDs.removeElement(oppID);
            runningGames.remove(id);
            runningGames.remove(oppID);
            readyToMove.put(oppID, output);
            return endInfos;
        }else{

            log.info(oppID+": Sending response to player");
            // A non-empty entry ends the opponent's wait loop, whether that loop is in reg2P or in
            // its own submitMove2P.
            readyToMove.put(oppID, output); //Write reponse fro opponent in readyToMove-list, so he can send it
            log.info(id+": Waiting for answer from Server");
            // Waits for the opponent sending his response (Opponent will empty the ready to move list (=>readyToMove.put(id, "");)
            int tries = 0;
            // The sleep comes before the check, so 100 checks mean about 100 seconds.
            while(readyToMove.get(id).equals("")){
                try{
                    Thread.sleep(1000);
                    if(++tries==100){ // Waited for 100 seconds
                        // after 100 seconds of no response of one of the players the game breaks apart and thus is removed from the
                        // server.
                        occupiedIDs.removeElement(id);
                        occupiedIDs.removeElement(oppID);
                        runningGames.remove(id);
                        runningGames.remove(oppID);
                        return "(Stop \"Opponent disconnected or timeout\")";
                    }
                }catch(Exception e){
                    System.out.println("error "+e);
                }
            }
            String answer = readyToMove.get(id);
            readyToMove.put(id, ""); //Reset, so next time a move is done, code can skip the while loop again
            log.info(id+": Sending response to player");
            return answer;
        }
    }

    /**
     * Gets a free id to assign to a player
     * @return Id number
     */
    private int getFreeID(){
        int newID;
        do{
            // Values lie in 0..2147483646. A draw is repeated until it is not in occupiedIDs, then
            // reserved at once.
            newID = idGenerator.nextInt(Integer.MAX_VALUE);
        }while(occupiedIDs.contains(newID));
        occupiedIDs.add(newID); // reserve id
        return newID;
    }
    /**
     * The "[Enabled Game Types]" entries must come before "[Files]", because nothing switches
     * back. After reading, every enabled type must have a file, or startup fails.
     */
    private static void parseConf() throws ParserException {
        try (BufferedReader confReader = new BufferedReader(new InputStreamReader(new FileInputStream(conf)))) {
            String line = "";
            while((line = confReader.readLine()) != null){
                line = line.trim();
                if(line.equals("") || line.startsWith("//")) { continue; }
                // This check runs before the generic "[" skip, so the header line both switches
                // the section and is itself skipped.
                if(line.startsWith("[Files]")) { paragraph = "[Files]"; }
                if(line.startsWith("[")) { continue; }
                if(paragraph.equals("[Enabled Game Types]")) { parseGameTypes(line); }
                if(paragraph.equals("[Files]")) { parseFiles(line); }
            }
        } catch(FileNotFoundException fnf){
            throw new ParserException("\nError: "+fnf);
        } catch(IOException ioe){
            throw new ParserException("\nError: "+ioe);
        }

        if(allowedUninfS && fileUninfS == null) {
            throw new ParserException("\nError: No file for enabled uninformed search game specified");
        }
        if(allowedInfS && fileInfS == null) {
            throw new ParserException("\nError: No file for enabled informed search game specified");
        }
        if(allowed1P && file1P == null) {
            throw new ParserException("\nError: No file for enabled 1-Player game specified");
        }
        if(allowed2P && file2P == null) {
            throw new ParserException("\nError: No file for enabled 2-Player game specified");
        }
    }

    /** Checks if a certain game type is enabled or not
     */
    private static void parseGameTypes(String line) throws ParserException{
        // Splits on runs of whitespace. The line is already trimmed, so "OnePlayer true" gives
        // exactly two parts. A two-part line with an unknown key is ignored.
        String[] parts = line.split("[ \\s]+");
        if(parts.length != 2) { throw new ParserException("\nLine: "+line+"\nError: Too much or too few arguments"); }
        if(parts[0].equals("UninformedSearch")){
            if(parts[1].equals("true")){
                allowedUninfS = true;
            } else if(parts[1].equals("false")){
                allowedUninfS = false;
            } else {
                throw new ParserException("\nLine: "+line+"\nError: Value must be true or false");
            }
        }
        if(parts[0].equals("InformedSearch")){
            if(parts[1].equals("true")){
                allowedInfS = true;
            } else if(parts[1].equals("false")){
                allowedInfS = false;
            } else {
                throw new ParserException("\nLine: "+line+"\nError: Value must be true or false");
            }
        }
        if(parts[0].equals("OnePlayer")){
            if(parts[1].equals("true")){
                allowed1P = true;
            } else if(parts[1].equals("false")){
                allowed1P = false;
            } else {
                throw new ParserException("\nLine: "+line+"\nError: Value must be true or false");
            }
        }
        if(parts[0].equals("TwoPlayer")){
            if(parts[1].equals("true")){
                allowed2P = true;
            } else if(parts[1].equals("false")){
                allowed2P = false;
            } else {
                throw new ParserException("\nLine: "+line+"\nError: Value must be true or false");
            }
        }
    }

    /** Loads content of a certain type of game in server config file
     */
    private static void parseFiles(String line) throws ParserException{
        // A path containing whitespace fails the two-part check. A later line for the same key
        // overwrites the earlier one.
        String[] parts = line.split("[ \\s]+");
        if(parts.length != 2) { throw new ParserException("\nLine: "+line+"\nError: Too much or too few arguments"); }
        if(parts[0].equals("UninformedSearch")){
            fileUninfS = parts[1];
        }
        if(parts[0].equals("InformedSearch")){
            fileInfS = parts[1];
        }
        if(parts[0].equals("OnePlayer")){
            file1P = parts[1];
        }
        if(parts[0].equals("TwoPlayer")){
            file2P = parts[1];
        }
    }


    public static void main(String[] args) {
        // Only a single "gui" argument is recognised. With two or more arguments, all of them are
        // ignored.
        if(args.length == 1) {
            if(args[0].equals("gui")) {
                gui = true;
            } else {
                System.out.println("Unknown Argument");
                return;
            }
        }

        try {
            System.out.print("Parsing server.conf...");
            parseConf();
            System.out.println("OK");
            // Sample ids are used only for the trial builds below, and those games are discarded.
            int[] ids = {12345,0};
            int[] ids2 = {12345, 54321};
            System.out.println("Testing enabled games"); // Test if every difinied file of a enabled game
            // can be parsed correctly
            if(allowed1P) {
                System.out.print("Testing 1-Player game...");
                // Building each enabled game once makes a bad game file stop startup with a
                // ParserException before the web server opens.
                new Game(file1P, ids, gui);
                System.out.println("OK");
            }

            if(allowed2P) {
                System.out.print("Testing 2-Player game...");
                new Game(file2P, ids2, gui);
                System.out.println("OK");
            }

            if(allowedInfS) {
                System.out.print("Testing informed search game...");
                new GameSearch(fileInfS, ids,"infs", gui);
                System.out.println("OK");
            }

            if(allowedUninfS) {
                System.out.print("Testing uninformed search game...");
                new GameSearch(fileUninfS, ids, "uninfs", gui);
                System.out.println("OK");
            }
            System.out.println("All tests ok!");
        } catch(ParserException pe) {
            System.out.println("PARSER ERRROR: "+pe);
            return;
        }

        // XML-RPC calls reach the public methods through the handler name, for example
        // "squirrel.reg1P".
        WebServer server = new WebServer(8070);
        server.addHandler("squirrel", new Server());
        System.out.print("Starte Server...");
        server.start();
        System.out.print("gestartet\n");
    }
}
