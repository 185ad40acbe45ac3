package com

import org.apache.spark.{SparkConf, SparkContext}

object FilterToMySQL {
  /*
   * 1.按照股票分组,计算总阳线数和总阴线数,
   * 2.当总阳线数大于总阴线数的时候,保留该股票的所有数据
   * */
  def main(args: Array[String]): Unit = {
    val sc: SparkContext = new SparkContext(
      new SparkConf()
        .setMaster("local")
        .setAppName("阳线大于阴线并保存到数据库")
    )

    /*
    1.按照股票分组,计算总阳线数和总阴线数,
     */
    val totalRDD = sc.textFile(args.lift(0).getOrElse("D:/data/out1.txt"))
      //满足条件天数
      .filter(_.split("\t")(0).toInt>=20220101)
      .map(line => (line.split("\t")(6), line))
      .groupByKey()
      .filter {
        // Zero or negative values in field 5 count as yin, so a stock is kept only when strictly
        // more than half its days rose.
        case (gpName, lines) =>
          var yangTimes = 0
          var yinTimes = 0

          for (line <- lines) {
            //实体涨幅
            val zhangfu: Float = line.split("\t")(5).toFloat

            //统计阳线次数
            if (zhangfu > 0) {
              yangTimes += 1
            } else {
              yinTimes += 1
            }
          }

          // A tie between yang and yin days drops the stock.
          yangTimes > yinTimes

      }
      .flatMap(_._2)
  }
}
