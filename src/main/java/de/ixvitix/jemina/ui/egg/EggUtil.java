/*
 * Returns a random message from the resource input next to this class, loading all its lines into
 * a static list on first use. Each line holds space-separated hex character codes and becomes one
 * message.
 */
package de.ixvitix.jemina.ui.egg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Klasse zum suchen und anzeigen von
 * suchen einer zufaelligen nachricht
 * 
 */
public final class EggUtil {

    private static final Logger log = LoggerFactory.getLogger(EggUtil.class);

    /** Liste aller möglichen nachrichten*/
    private static List<String> ivTxtList = null;

    private EggUtil(){

    }

    /**
     * lest eine Nachricht zufaelig aus der Datei input.
     * @return eine Nachricht
     */
    public static synchronized String getRandomMsg(){
        // The list is reloaded whenever it is null or empty, so a failed load is retried on the
        // next call; synchronized keeps concurrent callers from loading it twice.
        if(ivTxtList == null || ivTxtList.isEmpty()){
            ivTxtList = new ArrayList<String>( 42 );
            String line, token;
            StringBuilder msg = null;
            StringTokenizer tokenizer = null;
            BufferedReader reader = null;
            try{
                reader = new BufferedReader( new InputStreamReader( EggUtil.class.getResourceAsStream("input") ) );

                // jede Zeile besteht aus hexadezimalen Zeichencodes, getrennt durch Leerzeichen
                while((line = reader.readLine()) != null){
                    msg = new StringBuilder();
                    tokenizer = new StringTokenizer(line, " ", false);
                    while(tokenizer.hasMoreTokens()){
                        token = tokenizer.nextToken();
                        // Each token is parsed as base 16 and cast to char, so a line of five
                        // tokens yields a five-character message.
                        msg.append( ( char ) Integer.parseInt( token, 16 ));
                    }
                    ivTxtList.add(msg.toString());
                }
                reader.close();
            } catch (IOException | NumberFormatException ex){
                log.error("Fehler beim laden der Nachrichten", ex);
                if(reader != null)
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
            }
        }

        if(! ivTxtList.isEmpty()){
            Random random = new Random();
            // nextInt gives 0 to size minus one, so every index is valid.
            int rnd = random.nextInt(ivTxtList.size());
            return ivTxtList.get(rnd);
        }
        return null;
    }
}
