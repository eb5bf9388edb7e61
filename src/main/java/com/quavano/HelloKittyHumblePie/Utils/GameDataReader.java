/*
 * Parses data/ingredient.xml from internal files and prints its contents to standard output: for
 * every main element at any depth, its enableImg and disableImg values; for each direct sub child,
 * its category; then the text of each img under that sub, with a blank line after each main.
 * Nothing is stored or returned.
 */
package com.quavano.HelloKittyHumblePie.Utils;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.IOException;

public class GameDataReader {	

		public static void read(){	
			XmlReader xmlReader = new XmlReader();
			Element root = null;
			FileHandle file = Gdx.files.getFileHandle("data/ingredient.xml", Files.FileType.Internal);
			try {
				// If parsing fails the exception is only printed, and root stays null for the next
				// line.
				root = xmlReader.parse(file);
			} catch (com.badlogic.gdx.utils.SerializationException e) {
				e.printStackTrace();
			}
			Array<Element> mains = root.getChildrenByNameRecursively("main");

			for(int i=0;i<mains.size;i++){
				System.out.println(mains.get(i).get("enableImg"));
				System.out.println(mains.get(i).get("disableImg"));
				Array<Element> sub = mains.get(i).getChildrenByName("sub");
				for(int j=0;j<sub.size;j++){
					System.out.println(sub.get(j).get("category"));
					Array<Element> img = sub.get(j).getChildrenByName("img");
					for(int k=0;k<img.size;k++){						
						System.out.println(img.get(k).getText());
						
					}
				}
				System.out.println("");
			}
		}
}
